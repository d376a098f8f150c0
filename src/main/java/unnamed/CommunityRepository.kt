package unnamed

import android.content.Context
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import pdb.app.repo.user.User

/** An event of the community screens, applied to the repository. */
fun interface CommunityScreenEvent {
    fun apply(repository: CommunityRepository)
}

/**
 * The community tab's data: the user's boards (topics) and the three feeds, Latest (feed),
 * Trending (recommend) and Following (follow), loaded from the server.
 */
class CommunityRepository {
    private val api: CommunityApi
        get() = ServiceFactory.retrofit().create(CommunityApi::class.java)

    private val topics = MutableStateFlow<List<ListItem>>(emptyList())
    private val feed = MutableStateFlow<CommunityFeed?>(null)
    private val recommend = MutableStateFlow<CommunityFeed?>(null)
    private val follow = MutableStateFlow<CommunityFeed?>(null)
    private val users = MutableStateFlow<Map<String, User>>(emptyMap())
    private var tracking = false

    val loading = MutableStateFlow(false)

    fun getTopics(): StateFlow<List<ListItem>> = topics
    fun getFeed(): StateFlow<CommunityFeed?> = feed
    fun getRecommend(): StateFlow<CommunityFeed?> = recommend
    fun getFollow(): StateFlow<CommunityFeed?> = follow

    fun getUser(userId: String): Flow<User?> = users.map { it[userId] }

    fun getCurrentUser(userId: String): Flow<User?> = getUser(userId)

    /** Every post loaded, once each. */
    fun getPosts(): Flow<List<CommunityPost>> = combine(feed, recommend, follow) { a, b, c ->
        listOfNotNull(a, b, c).flatMap { it.posts }.distinctBy { it.id }
    }

    /** Logs the feeds shown while [lifecycle] lives. */
    fun init(context: Context, lifecycle: Lifecycle) {
        tracking = true
        lifecycle.doOnDestroy { stopTracking() }
    }

    /** The boards row: the explore tile, the user's boards, the view-all tile. */
    suspend fun loadTopics() {
        val result = api.boards()
        result.error.throwIfFailed()
        topics.value = listOf<ListItem>(ExploreItem) + result.data.orEmpty() + ViewAllItem
    }

    suspend fun loadFeed() {
        loading.value = true
        try {
            feed.value = load("latest")
            recommend.value = load("trending")
            follow.value = load("following")
        } finally {
            loading.value = false
        }
    }

    private suspend fun load(kind: String): CommunityFeed {
        val result = api.feed(kind)
        result.error.throwIfFailed()
        val loaded = result.data ?: CommunityFeed(emptyList())
        users.value = users.value + loaded.posts.associate { it.authorId to User(it.authorId, it.authorName) }
        if (tracking) AppLog.info("CommunityFeed", "$kind shown: ${loaded.posts.size} posts")
        return loaded
    }

    fun onEvent(event: CommunityScreenEvent) = event.apply(this)

    fun reset() {
        topics.value = emptyList()
        feed.value = null
        recommend.value = null
        follow.value = null
    }

    fun stopTracking() {
        tracking = false
    }

    /** Marks the feeds as reloading (loadFeed follows). */
    fun refreshFeed() {
        loading.value = true
    }
}
