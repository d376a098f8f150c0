package pdb.app.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pdb.app.wording.R as WordingR
import unnamed.LoadState
import unnamed.StoryCard

/** The profile view model of the profile page this tab is in. */
private fun Fragment.profileViewModel(): HomeUserProfileViewModel =
    ViewModelProvider(parentFragment ?: requireActivity())[HomeUserProfileViewModel::class.java]

/** The profile's "Hobbies" tab: the user's hobbies, one a line. */
class UserHobbiesTabFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view as LinearLayout
        viewLifecycleOwner.lifecycleScope.launch {
            profileViewModel().profileUiState.collect { state ->
                list.removeAllViews()
                state.hobbies().value.orEmpty().forEach { list.addView(TextView(requireContext()).apply { text = "#" + it.tag }) }
            }
        }
    }

    companion object {
        fun newInstance(uid: String) = UserHobbiesTabFragment().apply { arguments = bundleOf("uid" to uid) }
    }
}

/** The profile's "IRL" tab: how many IRL stories the user has. */
class UserIRLTabFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val vm = profileViewModel()
        // refresh() and the moments tab load the cards too; here only while no load has succeeded.
        if (vm.uiState().value.storiesStatus.value != LoadState.SUCCESS) vm.loadProfileCards(requireArguments().getString("uid")!!)
        viewLifecycleOwner.lifecycleScope.launch {
            vm.uiState().collect { state ->
                (view as TextView).text = getString(WordingR.string.user_irl_stories, state.cards.value.orEmpty().count { it is StoryCard })
            }
        }
    }

    companion object {
        fun newInstance(uid: String) = UserIRLTabFragment().apply { arguments = bundleOf("uid" to uid) }
    }
}
