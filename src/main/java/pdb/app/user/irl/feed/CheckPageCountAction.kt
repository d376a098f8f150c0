package pdb.app.user.irl.feed

class CheckPageCountAction(private val fragment: HomeFeedsFragment) : () -> Unit {
    override fun invoke() {
        // The tip appears only once the page count reaches two.
        if (HomeFeedsFragment.pageCountOf(fragment) >= 2) {
            HomeFeedsFragment.showPageCountTip(fragment)
        }
    }
}
