package pdb.app.common

import android.location.Location
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import pdb.app.network.UserConfigs
import pdb.app.repo.user.UserInfo
import unnamed.BadgeManager
import unnamed.KVStore
import unnamed.LocationBody
import unnamed.NetworkModule
import unnamed.UserApi
import unnamed.logError
import unnamed.throwIfFailed

/**
 * The signed-in user's session: the account and configs the server gives, kept as flows. The
 * session (user id and token) is stored in KVStore, so it outlives the process.
 */
class UserContext private constructor(val userId: String, val token: String) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val api: UserApi
        get() = NetworkModule.retrofit.create(UserApi::class.java)

    private val userInfoState = MutableStateFlow<UserInfo?>(null)
    val userInfo: StateFlow<UserInfo?> = userInfoState

    fun userInfo(): StateFlow<UserInfo?> = userInfo

    fun userInfoFlow(): StateFlow<UserInfo?> = userInfo

    val badgeManager by lazy { BadgeManager(this) }

    /** The configs, read as `config.state`. */
    val config = ConfigHolder()

    val configs: StateFlow<UserConfigs>
        get() = config.state

    fun configs(): StateFlow<UserConfigs> = configs

    fun configsFlow(): StateFlow<UserConfigs> = configs

    fun configFlow(): StateFlow<UserConfigs> = configs

    fun token(): String = token

    fun userId(): String = userId

    /** [key] for this user only. */
    fun scopedKey(key: String): String = "$key:$userId"

    fun userConfigs(): StateFlow<UserConfigs> = configs

    /** This session's one instance of the repository [type] (made with its no-argument constructor). */
    fun <T : Any> repo(type: Class<T>): T = getService(type)

    /** Reloads the account and the configs in the background. */
    fun refresh() {
        scope.launch { runCatching { loadUserInfo() }.exceptionOrNull()?.logError() }
        scope.launch { runCatching { loadConfigs() }.exceptionOrNull()?.logError() }
    }

    suspend fun loadUserInfo(): UserInfo? {
        val result = api.userInfo()
        result.error.throwIfFailed()
        userInfoState.value = result.data
        return result.data
    }

    suspend fun loadConfigs(): UserConfigs {
        val result = api.configs()
        result.error.throwIfFailed()
        return (result.data ?: UserConfigs()).also { config.state.value = it }
    }

    fun setUserInfo(info: UserInfo) {
        userInfoState.value = info
    }

    private val services = HashMap<Class<*>, Any>()

    /** The session's one instance of [cls] (made with its no-argument constructor on first use). */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getService(cls: Class<T>): T =
        synchronized(services) { services.getOrPut(cls) { cls.getDeclaredConstructor().newInstance() } as T }

    fun updateUserInfo(block: UserInfo.() -> UserInfo) {
        userInfoState.value = userInfoState.value?.block()
    }

    fun updateUserConfigs(block: UserConfigs.() -> UserConfigs) {
        config.state.value = config.state.value.block()
    }

    /** Adds a service that lives with this session; one already there of the same class is kept. */
    fun register(service: Any) {
        synchronized(services) { services.putIfAbsent(service.javaClass, service) }
    }

    class ConfigHolder {
        val state = MutableStateFlow(UserConfigs())
    }

    companion object {
        private const val KEY_USER = "session.userId"
        private const val KEY_TOKEN = "session.token"

        private var context: UserContext? = null

        private fun session(): UserContext? {
            context?.let { return it }
            val userId = KVStore.getString(KEY_USER) ?: return null
            val token = KVStore.getString(KEY_TOKEN) ?: return null
            return UserContext(userId, token).also { context = it }
        }

        /** Starts the session that the sign-in screen got from the server. */
        fun signIn(userId: String, token: String): UserContext {
            KVStore.putString(KEY_USER, userId)
            KVStore.putString(KEY_TOKEN, token)
            return UserContext(userId, token).also { context = it }
        }

        fun logout() {
            KVStore.remove(KEY_USER)
            KVStore.remove(KEY_TOKEN)
            context = null
        }

        fun isLoggedIn(): Boolean = session() != null

        /** The signed-in user's context; throws when nobody is signed in. */
        fun current(): UserContext = session() ?: throw IllegalStateException("nobody is signed in")

        fun get(): String = current().userId

        fun me(): String = get()

        fun currentToken(): String? = session()?.token

        val currentUserId: String?
            get() = session()?.userId

        fun currentUserId(): String? = currentUserId

        fun currentName(): String? = session()?.userInfo?.value?.name

        fun isCurrentUser(userId: String?): Boolean = userId != null && userId == currentUserId

        fun isMe(userId: String?): Boolean = isCurrentUser(userId)

        fun isSelf(userId: String?): Boolean = isCurrentUser(userId)

        fun isNewUser(userId: String): Boolean =
            session()?.takeIf { it.userId == userId }?.userInfo?.value?.isNewUser == true

        fun isPremium(): Boolean = session()?.userInfo?.value?.isPremium == true

        /** A per-user key for KVStore. */
        fun userKey(key: String): String = key + ":" + currentUserId

        /** Loads the account and configs of [userId] when it is the signed-in user. */
        suspend fun preload(userId: String) {
            val session = session()?.takeIf { it.userId == userId } ?: return
            runCatching {
                session.loadUserInfo()
                session.loadConfigs()
            }.exceptionOrNull()?.logError()
        }

        /** Sends a location fix to the server. */
        suspend fun updateLocation(location: Location) {
            current().api.updateLocation(LocationBody(location.latitude, location.longitude)).error.throwIfFailed()
        }
    }
}
