package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import pdb.app.common.UserContext
import pdb.app.repo.irl.IRLApi
import pdb.app.repo.irl.IRLFeed

/**
 * The signed-in user's own IRL profile (their stories and theme song), a service of the session.
 * Its story count decides how much of others' IRL the user may see.
 */
class IRLAttachment {
    val feed = MutableStateFlow<IRLFeed?>(null)

    suspend fun load(): IRLFeed? {
        val result = NetworkModule.retrofit.create(IRLApi::class.java).myFeed()
        result.error.throwIfFailed()
        feed.value = result.data
        return result.data
    }

    /** How many stories the user has posted. */
    fun blockedCount(): Int = feed.value?.irls?.size ?: 0

    /** How many of the user's stories there are besides the story [id]. */
    fun blockCountFor(id: String): Int = feed.value?.irls?.count { it.id != id } ?: 0

    fun itemCount(): Int = blockedCount()

    companion object {
        /** The session's attachment, registered on first use. */
        fun of(context: UserContext = UserContext.current()): IRLAttachment = context.getService(IRLAttachment::class.java)
    }
}

typealias StoryAttachment = IRLAttachment
