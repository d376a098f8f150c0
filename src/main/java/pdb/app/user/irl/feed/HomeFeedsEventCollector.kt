package pdb.app.user.irl.feed

import android.view.View
import unnamed.handle

class HomeFeedsEventCollector(
    private val fragment: HomeFeedsFragment
) {

    suspend operator fun invoke(feedState: HomeFeedsViewModel.FeedState) {
        // Changes are applied before the check below, so a feed shown here can still be cleared by
        // showFeed(null) in this call.
        feedState.feedChanges.handle(HomeFeedsChangeListener(fragment))
        // Clear the feed only when no overlay is shown and no blocking overlay is queued.
        if (fragment.overlayView?.visibility != View.VISIBLE &&
            fragment.getOverlayActions().none { it.id == "noIrlBlock" || it.id == "guideCountIn" }
        ) {
            fragment.showFeed(null)
        }
    }
}
