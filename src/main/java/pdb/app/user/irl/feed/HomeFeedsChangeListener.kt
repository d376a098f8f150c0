/*
 * Hands each feed change to the fragment, which shows it only while the fragment's guide view is
 * visible.
 */
package pdb.app.user.irl.feed

import android.view.View
import pdb.app.repo.irl.IRLFeed

class HomeFeedsChangeListener(
    private val fragment: HomeFeedsFragment
) : (IRLFeed) -> Unit {

    override fun invoke(feed: IRLFeed) {
        if (fragment.guideView?.visibility == View.VISIBLE) {
            fragment.showFeed(feed)
        }
    }
}
