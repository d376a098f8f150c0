/*
 * Queues an overlay with id meTime whenever the status differs from the default feeling status,
 * and removes that overlay once the status equals the default again.
 */
package pdb.app.user.irl.feed

import pdb.app.repo.user.FeelingStatus

class MeTimeStatusCollector(
    private val fragment: HomeFeedsFragment
) {

    suspend operator fun invoke(status: Int) {
        if (status != FeelingStatus.defaultStatus().status) {
            fragment.enqueueOverlay(HomeFeedsFragment.OverlayAction("meTime", 0))
        } else {
            fragment.removeOverlay("meTime")
        }
    }
}
