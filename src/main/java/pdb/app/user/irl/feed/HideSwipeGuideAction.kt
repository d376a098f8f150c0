package pdb.app.user.irl.feed

import unnamed.removeFromParent

class HideSwipeGuideAction(private val fragment: HomeFeedsFragment) : () -> Unit {
    override fun invoke() {
        // Detaches the guide view if present, then clears the reference either way.
        HomeFeedsFragment.findGuideView(fragment)?.let { it.removeFromParent() }
        HomeFeedsFragment.setGuideView(fragment, null)
    }
}
