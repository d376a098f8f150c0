/*
 * Watches the activity's non-null user info, passes each changed cover URL to a CoverUrlHandler,
 * and cancels the previous handler call when a newer URL arrives.
 */
package pdb.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

class CoverUrlObserver(private val activity: HomeActivity) {
    private val flow: Flow<String?>
        get() = CoverUrlFlow(activity.userContext.userInfo.filterNotNull()).distinctUntilChanged()

    suspend fun observe() {
        flow.collectLatest(CoverUrlHandler(activity))
    }
}
