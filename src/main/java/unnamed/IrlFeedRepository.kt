package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import pdb.app.repo.irl.IRLFeed

/** The signed-in user's own IRL feed card (stories and track), one per session (UserContext.repo). */
class IrlFeedRepository {
    private val feed = MutableStateFlow<IRLFeed?>(null)

    fun feed(): StateFlow<IRLFeed?> = feed

    fun setFeed(value: IRLFeed?) {
        feed.value = value
    }
}
