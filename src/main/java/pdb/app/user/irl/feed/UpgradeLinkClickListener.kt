/*
 * On clicks from the common_ok view, routes to the upgrade's confirmed jump link and records a
 * premium event when trackGetPremiumFrom is set. Clicks from other views are ignored.
 */
package pdb.app.user.irl.feed

import android.view.View
import pdb.app.base.R
import pdb.app.base.router.Router
import pdb.app.common.track.Track
import pdb.app.repo.irl.IRLCommentUpgrade

class UpgradeLinkClickListener(val upgrade: IRLCommentUpgrade) : View.OnClickListener {

    override fun onClick(view: View) {
        if (view.id == R.id.common_ok) {
            Router.tryRoute(upgrade.confirmedJumpLink)
            upgrade.trackGetPremiumFrom?.let { Track.trackGetPremium(it) }
        }
    }
}
