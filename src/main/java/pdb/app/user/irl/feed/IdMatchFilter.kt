package pdb.app.user.irl.feed

/**
 * Matches only overlay actions whose id equals the given id exactly.
 */
class IdMatchFilter(val id: String) : (HomeFeedsFragment.OverlayAction) -> Boolean {

    override fun invoke(action: HomeFeedsFragment.OverlayAction): Boolean {
        return action.id == id
    }
}
