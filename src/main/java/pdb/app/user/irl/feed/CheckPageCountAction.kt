/*
 * Shows the page-count tip only once the fragment's pageCount reaches 2 or more.
 */
package pdb.app.user.irl.feed

class CheckPageCountAction(private val fragment: HomeFeedsFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.pageCount >= 2) {
            fragment.showPageCountTip()
        }
    }
}
