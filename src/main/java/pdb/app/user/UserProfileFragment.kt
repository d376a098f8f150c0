package pdb.app.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import pdb.app.R

/**
 * A user's profile; the home screen's user tab shows the signed-in user's.
 */
class UserProfileFragment : Fragment() {
    val userId: String
        get() = requireArguments().getString("userId")!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { setText(R.string.new_tab_user) }

    /** Plays the visitor count's animation when the tab is switched to. */
    fun playVisitCountAnimation() {}

    companion object {
        fun newInstance(userId: String) = UserProfileFragment().apply { arguments = bundleOf("userId" to userId) }
    }
}
