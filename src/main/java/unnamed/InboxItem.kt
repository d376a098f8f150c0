package unnamed

/** An entry of the inbox's new-chats row. */
sealed class InboxItem {
    abstract val id: String

    /** A chat request nobody answered yet: channel [id] of [type] from [userId]. */
    data class Request(
        override val id: String,
        val type: String,
        val userId: String,
        val name: String,
        val cover: String?,
        val unreadCount: Int,
    ) : InboxItem()

    object Contacts : InboxItem() {
        override val id = "contacts"
    }

    object Bubbling : InboxItem() {
        override val id = "bubbling"
    }

    object BubblingHint : InboxItem() {
        override val id = "bubblingHint"
    }
}
