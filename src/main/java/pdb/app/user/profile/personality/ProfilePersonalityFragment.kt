/*
 * Gives the personality tab the vote breakdown column as its view; newInstance stores the profile
 * id under "id" in the arguments.
 */
package pdb.app.user.profile.personality

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import pdb.app.profilebase.voteBreakdownsColumn

/** The profile's personality tab: the typings voted for it. */
class ProfilePersonalityFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        voteBreakdownsColumn()

    companion object {
        // The id goes into the arguments bundle, which the framework keeps when it recreates the
        // fragment.
        fun newInstance(profileId: String) = ProfilePersonalityFragment().apply { arguments = bundleOf("id" to profileId) }
    }
}
