package pdb.app.user.irl.feed

/**
 * Matches only overlay actions whose id equals the given id exactly.
 */
class IdMatchFilter(val id: String) : (HomeFeedsFragment.OverlayAction) -> Boolean {

    override fun invoke(p1: HomeFeedsFragment.OverlayAction): Boolean {
        return p1.id == id
    }
}
