package pdb.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import unnamed.jm1

class CoverUrlObserver(private val activity: HomeActivity) {
    private val flow: Flow<String?>
        get() = jm1.q(CoverUrlFlow(jm1.y(activity.getViewModel().getUserInfoFlow())))

    /**
     * collectLatest cancels the handler for an older URL as soon as a newer one arrives.
     */
    suspend fun observe() {
        flow.collectLatest(CoverUrlHandler(activity))
    }
}
