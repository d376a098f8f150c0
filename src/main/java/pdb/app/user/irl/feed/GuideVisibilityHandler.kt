package pdb.app.user.irl.feed

import android.view.View

class GuideVisibilityHandler(private val fragment: HomeFeedsFragment) : (Boolean) -> Unit {

    override fun invoke(p1: Boolean) {
        // Only true hides the guide overlay; false leaves its visibility unchanged.
        if (p1) {
            fragment.guideView?.visibility = View.GONE
        }
    }
}
