/*
 * Hides the guide view when passed true. False leaves it as it is, and a null guide is skipped.
 */
package pdb.app.user.irl.feed

import android.view.View

class GuideVisibilityHandler(private val fragment: HomeFeedsFragment) : (Boolean) -> Unit {

    override fun invoke(hide: Boolean) {
        if (hide) {
            fragment.guideView?.visibility = View.GONE
        }
    }
}
