/*
 * Detaches the guide view from its parent and clears the reference, so later handlers see null.
 */
package pdb.app.user.irl.feed

import unnamed.removeFromParent

class HideSwipeGuideAction(private val fragment: HomeFeedsFragment) : () -> Unit {
    override fun invoke() {
        fragment.guideView?.let { it.removeFromParent() }
        fragment.guideView = null
    }
}
