package unnamed

import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.User
import io.getstream.chat.android.client.utils.SyncStatus
import pdb.app.repo.user.UserItem
import java.util.Date

/** The sync state of a message: the chat service's own. */
typealias SyncState = SyncStatus

/**
 * One row of the chat's message list. MessageListBuilder makes them; the holders of
 * ChatMassageAdapter read them, under the names [MessageListItem] and [ChatHeaderModel].
 */
sealed class ChatItem {
    /** The other user's card at the top of a one-to-one chat. */
    data class UserHeader(
        val user: UserItem,
        val headerExtra: String? = null,
        val isInstant: Boolean = false,
        val isOfficial: Boolean = false,
        val allowDeal: Boolean = false,
    ) : ChatItem()

    /** Where the chat came from; ChatHeader shows it. */
    data class SourceTip(val isFromBubbling: Boolean, val isFromPaperPlane: Boolean, val text: String? = null) : ChatItem()

    /** An action offered under a system message (greet a member who joined). */
    data class GreetAction(val id: Int, val text: String, val message: Message)

    data class SystemMessage(val id: String, val text: String, val style: String?, val header: GreetAction?) : ChatItem()

    data class MessageItem(
        val message: Message,
        val isMine: Boolean,
        val isFirstInGroup: Boolean,
        val containerStyle: Int,
        val readBy: User?,
        val reactions: List<ReactionGroup>?,
        val syncStatus: SyncState,
        val replyCount: Int,
        val isInstant: Boolean,
        val showSender: Boolean,
        val canTranslate: Boolean,
        val translation: String?,
    ) : ChatItem() {
        /** The first message of a group may open with a time label. */
        val showTime: Boolean
            get() = isFirstInGroup
    }

    /** A date separator. */
    data class TimeLabel(val date: Date) : ChatItem()

    /** A note shown only on this device. */
    data class LocalMessage(val id: String, val text: String, val createdAt: Long) : ChatItem()

    data class FooterTip(val text: String) : ChatItem()

    data class ExpiredFooter(val text: String, val highlight: String) : ChatItem()

    /** A request banner, shown by EmojiActionBannerHolder. */
    data class Banner(
        val emoji: String,
        val title: String,
        val desc: String,
        val tips: String,
        val button: String?,
        val type: Type,
    ) : ChatItem() {
        enum class Type { SentReq, ReceivedReq }

        val tip: String get() = tips
        val actionName: String get() = emoji
        val negativeActionName: String get() = desc
        val actionText: String? get() = button
        val negativeActionText: String? get() = null
    }

    /** The spinner at the top while older messages load (hidden at NO_MORE). */
    data class LoadHeader(val loadState: AdLoadState) : ChatItem()

    /** The "load older messages" row. */
    object LoadingOlder : ChatItem()
}

typealias MessageListItem = ChatItem

typealias ChatHeaderModel = ChatItem

enum class ChatChannelType {
    FRIEND, GROUP, INSTANT, EXPIRED;

    companion object {
        /** The kind of chat of a channel type of the chat service. */
        fun of(channelType: String?): ChatChannelType = when (channelType) {
            "group" -> GROUP
            "instant" -> INSTANT
            "expired" -> EXPIRED
            else -> FRIEND
        }
    }
}

/** What the chat screen knows besides the messages: how it was opened. */
data class MessageListExtra(
    val userItem: UserItem? = null,
    val headerExtra: String? = null,
    val places: List<Any>? = null,
    val channelLink: String? = null,
    val isFromContacts: Boolean? = null,
    val isFromShare: Boolean? = null,
    val isFromRequest: Boolean? = null,
    val showRequestBanner: Boolean = true,
)

/** A reaction row entry: a reacting user's avatar or an emoji. */
sealed class ReactionItem

data class ReactionAvatar(val user: User) : ReactionItem()

data class ReactionEmoji(val type: String, val emoji: String, val play: Boolean, val key: String) : ReactionItem() {
    companion object {
        private val EMOJI = mapOf("like" to "👍", "love" to "❤️", "haha" to "😂", "wow" to "😮", "sad" to "😢", "fire" to "🔥")

        fun create(type: String, cache: MutableMap<String, String>, play: Boolean, key: String): ReactionEmoji =
            ReactionEmoji(type, cache.getOrPut(type) { EMOJI[type] ?: type }, play, key)
    }
}

data class ReactionGroup(val items: List<ReactionItem>)

/** The award a message carries, and who sent it to whom. */
data class ChatAwardState(val sender: pdb.app.repo.user.User, val receiver: pdb.app.repo.user.User, val award: pdb.app.repo.award.Award)
