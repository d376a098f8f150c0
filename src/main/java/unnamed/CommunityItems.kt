package unnamed

import androidx.annotation.Keep

/** A row of a mixed list; [viewType] picks its holder. */
interface ListItem {
    val viewType: Int
}

/** The "explore" tile at the head of the boards row. */
object ExploreItem : ListItem {
    override val viewType: Int get() = 1
}

/** The "view all" tile at the end of the boards row. */
object ViewAllItem : ListItem {
    override val viewType: Int get() = 3
}

/** A board the user joined, with what is unread in it. */
@Keep
class BoardItem(
    val id: String,
    private val name: String,
    private val coverUrl: String? = null,
    private val unreadCount: Int? = null,
    private val memberCount: Int = 0,
) : ListItem {
    override val viewType: Int get() = 2

    fun name(): String = name
    fun coverUrl(): String? = coverUrl
    fun unreadCount(): Int? = unreadCount
    fun memberCount(): Int = memberCount
}

/** Which parts of a board row changed since its last bind. */
class BoardDiff(private val coverChanged: Boolean, private val unreadChanged: Boolean, private val nameChanged: Boolean) {
    fun coverChanged(): Boolean = coverChanged
    fun unreadChanged(): Boolean = unreadChanged
    fun nameChanged(): Boolean = nameChanged
}

/** A board as the user may act in it: ban, join state (1 pending, 2 joined) and constraints. */
@Keep
class BoardInfo(
    val id: String,
    private val name: String,
    private val coverUrl: String? = null,
    val isBanned: Boolean = false,
    private val joinState: Int = 0,
    private val boardConstraints: List<String>? = null,
    val canPostImage: Boolean = false,
) {
    fun name(): String = name
    fun coverUrl(): String? = coverUrl
    fun joinState(): Int = joinState
    fun boardConstraints(): List<String>? = boardConstraints
}

@Keep
data class CommunityPost(
    val id: String,
    val boardId: String,
    val boardName: String,
    val authorId: String,
    val authorName: String?,
    val text: String,
    val createdAt: Long,
    val replyCount: Int = 0,
)

/** One feed of the community tab, and the region it is for (if known). */
@Keep
data class CommunityFeed(val posts: List<CommunityPost>, val region: String? = null)

@Keep
data class PostComment(val id: String, val postId: String, val authorId: String, val text: String)

/** Posted when the user made a post. */
data class PostCreatedEvent(val post: CommunityPost)

/** A tab page that reloads when its tab is tapped again. */
interface Refreshable {
    fun refreshCurrentTab()
}
