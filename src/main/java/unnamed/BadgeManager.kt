package unnamed

import androidx.annotation.Keep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import pdb.app.common.UserContext
import pdb.app.network.Result
import retrofit2.http.GET

/**
 * The signed-in user's badge counts (unread chats, coins to collect, ...) as the server keeps them.
 * A key "parent/child" counts under its parent: count("UserCoin") adds up "UserCoin/...".
 */
class BadgeManager(private val userContext: UserContext) {

    interface BadgeApi {
        @GET("user/badges")
        suspend fun badges(): Result<Map<String, Int>?>
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val counts = MutableStateFlow<Map<String, Int>>(emptyMap())
    private val changes = MutableSharedFlow<BadgeNode?>(extraBufferCapacity = 16)

    fun badges(): BadgeStore = BadgeStore(counts.value)

    fun badgeStore(): BadgeStore = badges()

    fun countsFlow(): StateFlow<Map<String, Int>> = counts

    /** Emits each node whose count changed. */
    fun changes(): SharedFlow<BadgeNode?> = changes

    fun set(key: String, count: Int) = apply(counts.value + (key to count))

    private fun apply(newCounts: Map<String, Int>) {
        val old = counts.value
        counts.value = newCounts
        (old.keys + newCounts.keys).filter { old[it] != newCounts[it] }.forEach { changes.tryEmit(BadgeNode.of(it)) }
    }

    suspend fun load() {
        if (!UserContext.isCurrentUser(userContext.userId)) return
        val result = NetworkModule.retrofit.create(BadgeApi::class.java).badges()
        result.error.throwIfFailed()
        apply(result.data.orEmpty())
    }

    fun refresh() {
        scope.launch { runCatching { load() }.exceptionOrNull()?.logError() }
    }

    /** Loads the badges of [userId] (the signed-in user). */
    suspend fun observe(userId: String) {
        if (userId == userContext.userId) runCatching { load() }.exceptionOrNull()?.logError()
    }

    /** Keeps the badges in step with the server while the caller runs (the home screen is resumed). */
    suspend fun collectBadges() {
        while (true) {
            runCatching { load() }.exceptionOrNull()?.logError()
            delay(30_000)
        }
    }
}

/** Badge counts by key. */
class BadgeStore(private val counts: Map<String, Int>) {
    fun count(key: String): Int = counts.filterKeys { it == key || it.startsWith("$key/") }.values.sum()

    fun all(): Int = counts.values.sum()
}

/** One badge key; "UserCoin/checkIn" has the parent "UserCoin". */
@Keep
class BadgeNode private constructor(private val key: String, private val parent: BadgeNode?) {
    fun key() = key

    fun parent() = parent

    companion object {
        fun of(path: String): BadgeNode = path.split('/').fold(null as BadgeNode?) { parent, part ->
            BadgeNode(if (parent == null) part else parent.key + "/" + part, parent)
        }!!
    }
}

/** What a tab shows for [count]: nothing at 0, else a dot or the number. */
data class Badge(val count: Int, val showNumber: Boolean)

fun badgeOf(count: Int, showNumber: Boolean): Badge? = if (count > 0) Badge(count, showNumber) else null
