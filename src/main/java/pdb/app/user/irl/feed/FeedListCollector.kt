package pdb.app.user.irl.feed

import android.view.View
import pdb.app.common.UserContext
import unnamed.FeedItem
import unnamed.LocalStore

suspend fun ProfileFeedAdapter.collectFeedList(
    fragment: HomeFeedsFragment,
    it: List<FeedItem>,
    firstRefresh: Boolean,
) {
    submitFeeds(it)
    // The saved position is restored only on the first refresh, after the feeds are submitted,
    // with no animation.
    if (firstRefresh) {
        val num = fragment.feedsAdapter.restorePosition()
        if (num != null) {
            val number = num
            val index = number.toInt()
            fragment.binding.feedsPager.setCurrentItem(index, false)
        }
    }
    if (it.isNotEmpty() && fragment.binding.actionLayout.visibility != View.VISIBLE) {
        fragment.binding.actionLayout.visibility = View.VISIBLE
    }
    // The swipe guide needs at least two items and shows only while the per-user flag is unset.
    if (itemCount > 1) {
        val shown = LocalStore.getBoolean(
            UserContext.userKey("IRLSwipeGuideDone")
        )
        if (!shown) {
            fragment.showSwipeGuide()
        }
    }
}
