/*
 * Refreshes the fragment's feed on each invocation, with no other state or checks.
 */
package pdb.app.user.irl.feed

class ReloadFeedAction(private val fragment: HomeFeedsFragment) : () -> Unit {
    override fun invoke() {
        fragment.refreshFeed()
    }
}
