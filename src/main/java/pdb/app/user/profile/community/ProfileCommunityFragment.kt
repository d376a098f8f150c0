/*
 * Builds the community tab as a column holding the name of the board kept in the activity-scoped
 * shared profile state, or a no-board message when that state holds none.
 */
package pdb.app.user.profile.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import pdb.app.profilebase.ProfileShareState
import pdb.app.profilebase.column
import pdb.app.profilebase.textView

/** The profile's community tab: its board. */
class ProfileCommunityFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Scoped to the activity, so it reads the state the profile page shares; it is read once
        // here, so a board set later appears only when the view is created again.
        val board = ViewModelProvider(requireActivity())[ProfileShareState::class.java].board
        return column(requireContext(), textView(requireContext(), board?.name() ?: getString(pdb.app.wording.R.string.profile_no_board)))
    }
}
