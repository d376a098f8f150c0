package unnamed

import android.content.Context
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.withContext
import pdb.app.repo.user.User
import retrofit2.http.POST
import retrofit2.http.Path

/** A change of a user that open screens follow. */
sealed class UserUpdate

class AvatarUpdate(val avatar: String?) : UserUpdate()

class FollowUpdate(val user: User) : UserUpdate()

/** The user changes of this process, to whoever observes them. */
object UserUpdates {
    private val updates = MutableSharedFlow<UserUpdate>(extraBufferCapacity = 16)

    fun post(update: UserUpdate) {
        updates.tryEmit(update)
    }

    suspend fun observe(block: (UserUpdate) -> Unit) {
        updates.collect { block(it) }
    }
}

/** Users the signed-in user has seen, kept in memory by id for each signed-in user. */
class UserRepo {
    suspend fun saveUser(host: String?, user: User) {
        saved.getOrPut(host.orEmpty()) { HashMap() }[user.id] = user
    }

    fun user(host: String?, id: String): User? = saved[host.orEmpty()]?.get(id)

    companion object {
        private val saved = HashMap<String, HashMap<String, User>>()
    }
}

interface FollowApi {
    /** Follows the user, or unfollows one already followed; answers the user as now seen. */
    @POST("user/{uid}/follow")
    suspend fun follow(@Path("uid") uid: String): pdb.app.network.Result<User>
}

val User.isFollowed: Boolean
    get() = followStatus == "following" || followStatus == "friends"

/**
 * Follows [user] (or unfollows a followed user) for [host], then runs [onDone] on the main thread.
 * A failed call is shown as a toast; the change reaches open screens as a [FollowUpdate].
 */
fun follow(user: User, context: Context, host: String?, onDone: () -> Unit) {
    MainScope().launch {
        runCatching {
            withContext(Dispatchers.IO) {
                Network.retrofit().create(FollowApi::class.java).follow(user.id).also { handleError(it.error) }
            }
        }.onSuccess {
            UserUpdates.post(FollowUpdate(it.data))
            onDone()
        }.onFailure { it.logError() }
    }
}
