package pdb.app.user.irl.feed

class AdvanceFeedAction(private val fragment: HomeFeedsFragment) : () -> Unit {
    override fun invoke() {
        fragment.currentProfile?.let { HomeFeedsFragment.feedsAdapterOf(fragment).markViewed(it) }
        HomeFeedsFragment.refreshFeed(fragment)
        val count = HomeFeedsFragment.likedCountOf(fragment) + 1
        HomeFeedsFragment.setLikedCount(fragment, count)
        // Read after the increment: a count of 1 or less shows the first hint, 2 shows none, 3 or
        // more shows the second.
        when {
            HomeFeedsFragment.likedCountOf(fragment) <= 1 -> HomeFeedsFragment.showFirstHint(fragment)
            HomeFeedsFragment.likedCountOf(fragment) >= 3 -> HomeFeedsFragment.showSecondHint(fragment)
        }
    }
}
