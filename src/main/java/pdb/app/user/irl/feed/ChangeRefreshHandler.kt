/*
 * Ignores the event string and refreshes the fragment's feed on every call.
 */
package pdb.app.user.irl.feed

class ChangeRefreshHandler(private val fragment: HomeFeedsFragment) : (String) -> Unit {

    override fun invoke(event: String) {
        fragment.refreshFeed()
    }
}
