/*
 * Receives main tab ids and, unless the activity has been touched, passes a SelectTabIfNotTouched
 * for that id to runWhenReady with the activity's lifecycle.
 */
package pdb.app

import kotlinx.coroutines.flow.FlowCollector
import unnamed.runWhenReady

class MainTabObserver(
    private val activity: HomeActivity,
    private val userId: String,
    private val pagerAdapter: HomeActivity.TabPagerAdapter
) : FlowCollector<String> {
    override suspend fun emit(tabId: String) {
        if (activity.hasTouched.not()) {
            runWhenReady(activity.lifecycle, true, SelectTabIfNotTouched(activity, tabId, userId,
                pagerAdapter
            ))
        }
    }
}
