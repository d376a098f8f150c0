/*
 * Submits feeds, restores any saved pager position without animation on the first refresh, reveals
 * the action layout for non-empty feeds, and shows the swipe guide while its stored flag is unset.
 */
package pdb.app.user.irl.feed

import android.view.View
import pdb.app.common.UserContext
import unnamed.FeedItem
import unnamed.LocalStore

suspend fun ProfileFeedAdapter.collectFeedList(
    fragment: HomeFeedsFragment,
    feeds: List<FeedItem>,
    firstRefresh: Boolean,
) {
    submitFeeds(feeds)
    if (firstRefresh) {
        val position = fragment.feedsAdapter.restorePosition()
        if (position != null) {
            fragment.binding.feedsPager.setCurrentItem(position, false)
        }
    }
    if (feeds.isNotEmpty() && fragment.binding.actionLayout.visibility != View.VISIBLE) {
        fragment.binding.actionLayout.visibility = View.VISIBLE
    }
    // The guide needs more than one item, counted by the receiver adapter's itemCount rather than
    // feeds.size.
    if (itemCount > 1) {
        val shown = LocalStore.getBoolean(
            UserContext.userKey("IRLSwipeGuideDone")
        )
        if (!shown) {
            fragment.showSwipeGuide()
        }
    }
}
