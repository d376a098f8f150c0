/*
 * A page that lists the profile's votes per personality, one line each, as the profile page last
 * stored them in the activity's ProfileShareState.
 */
package pdb.app.profilebase.breakdown

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import pdb.app.profilebase.voteBreakdownsColumn

/** The profile's votes per personality, as the profile page shared them. */
class VoteBreakdownFragment : Fragment() {
    /**
     * If no breakdowns were stored, the column is padded but empty.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        voteBreakdownsColumn()

    companion object {
        // The profile id is kept in the arguments, but the list itself comes from the shared view
        // model.
        fun newInstance(profileId: String) = VoteBreakdownFragment().apply { arguments = bundleOf("id" to profileId) }
    }
}
