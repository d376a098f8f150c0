/*
 * Marks the current profile viewed, refreshes the feed, then increments likedCount.
 */
package pdb.app.user.irl.feed

class AdvanceFeedAction(private val fragment: HomeFeedsFragment) : () -> Unit {
    override fun invoke() {
        fragment.currentProfile?.let { fragment.feedsAdapter.markViewed(it) }
        fragment.refreshFeed()
        val count = fragment.likedCount + 1
        fragment.likedCount = count
        // A new count of 1 or less shows the first hint, 2 shows none, and 3 or more shows the
        // second.
        when {
            fragment.likedCount <= 1 -> fragment.showFirstHint()
            fragment.likedCount >= 3 -> fragment.showSecondHint()
        }
    }
}
