package pdb.app.user.profile.personality

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import pdb.app.profilebase.ProfileShareState
import pdb.app.profilebase.column
import pdb.app.profilebase.textView

/** The profile's personality tab: the typings voted for it. */
class ProfilePersonalityFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val breakdowns = ViewModelProvider(requireActivity())[ProfileShareState::class.java].voteBreakdowns().orEmpty()
        return column(requireContext(), *breakdowns.map { textView(requireContext(), "${it.personality}  ${it.count}") }.toTypedArray())
    }

    companion object {
        fun newInstance(profileId: String) = ProfilePersonalityFragment().apply { arguments = bundleOf("id" to profileId) }
    }
}
