/*
 * Selects the given tab through dispatchSelectTab when invoked. It checks hasTouched again at that
 * point, so a touch recorded after scheduling still blocks the switch.
 */
package pdb.app

class SelectTabIfNotTouched(
    private val activity: HomeActivity,
    private val tabId: String,
    private val userId: String,
    private val pagerAdapter: HomeActivity.TabPagerAdapter
) : Function0<Unit> {
    override fun invoke() {
        if (!activity.hasTouched) {
            HomeActivity.dispatchSelectTab(userId, activity, pagerAdapter, tabId)
        }
    }
}
