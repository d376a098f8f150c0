/*
 * Hides the overlay view and the rewind overlay, then launches a coroutine that resumes the
 * current story indicator after a short delay.
 */
package pdb.app.user.irl.feed

import android.view.View
import pdb.app.user.irl.PlayerOverlayActionView

class HideOverlayAction(
    private val view: PlayerOverlayActionView,
    private val fragment: HomeFeedsFragment,
) : () -> Unit {

    override fun invoke() {
        view.visibility = View.GONE
        fragment.setRewindOverlayVisible(false)
        fragment.launch {
            resetProfile(fragment)
        }
    }
}
