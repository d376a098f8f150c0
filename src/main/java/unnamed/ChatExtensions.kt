package unnamed

import android.content.Context
import android.text.format.DateUtils
import io.getstream.chat.android.client.models.Attachment
import io.getstream.chat.android.client.models.Channel as StreamChannel
import io.getstream.chat.android.client.models.Member
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.User
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import pdb.app.common.UserContext

/** The app's kind of a message ("awardMessage", "joinGroup", ...), kept in its extra data. */
fun Message.customType(): String? = extraData["customType"] as? String

/** The user a system message is about. */
fun Message.targetUserId(): String? = extraData["targetUserId"] as? String

fun Message.isDeleted(): Boolean = deletedAt != null || type == "deleted"

fun Message.replyCount(): Int = replyCount

/** When the message was sent (or made, while it is still being sent). */
fun Message.timestamp(): Long = (createdAt ?: createdLocallyAt)?.time ?: 0L

fun Attachment.isAudio(): Boolean = type == "audio"

fun Attachment.isImage(): Boolean = type == "image"

fun Attachment.isVideo(): Boolean = type == "video"

/** Attachments the chat can show: media, links and shared cards. */
fun Attachment.isSupported(): Boolean =
    isAudio() || isImage() || isVideo() || MessageExtensions.isLinkAttachment(this) || type in ShareCard.TYPES

fun User.isOfficial(): Boolean = extraData["official"] == true || role == "official"

/** A channel as the chat screen follows it: who asked for the chat, while it is a request. */
class ChannelState(val channel: StreamChannel) {
    val requester: StateFlow<Member?> =
        MutableStateFlow(channel.members.firstOrNull { it.user.id == channel.extraData["requester"] })
}

/** The channel is a chat request nobody has answered yet. */
fun ChannelState.isPendingRequest(): Boolean = channel.extraData["requestStatus"] == "pending"

/** The signed-in user asked for this chat. */
fun ChannelState.isSentRequest(): Boolean = UserContext.isMe(requester.value?.user?.id)

/** The first member of the channel who is not [me]: the other user of a one-to-one chat. */
fun StreamChannel.otherUser(me: String? = UserContext.currentUserId()): User? = members.firstOrNull { it.user.id != me }?.user

/** The shared cards a message can carry as an attachment of one of these types. */
object ShareCard {
    const val BOARD = "board"
    const val PROFILE = "profile"
    const val SUBCATEGORY = "subcategory"
    val TYPES = setOf(BOARD, PROFILE, SUBCATEGORY)
}

object MessageExtensions {
    private fun Message.extra(key: String): String? = extraData[key] as? String

    fun getInviteLink(message: Message): String? = message.extra("inviteLink")

    fun getInviteImageUrl(message: Message): String? = message.extra("inviteImageUrl")

    fun getInviteTitle(message: Message): String? = message.extra("inviteTitle")

    fun getInviteContent(message: Message): String? = message.extra("inviteContent")

    fun getInviteFooter(message: Message): String? = message.extra("inviteFooter")

    /** A link preview: it names the page it came from. */
    fun isLinkAttachment(attachment: Attachment): Boolean =
        !attachment.ogUrl.isNullOrEmpty() || !attachment.titleLink.isNullOrEmpty()
}

/** Splits text into emoji and other characters. */
object EmojiParser {
    data class Element(val text: String, val isEmoji: Boolean)

    private fun isEmoji(cp: Int) = cp in 0x1F000..0x1FAFF || cp in 0x2600..0x27BF || cp in 0x2B00..0x2BFF
    private fun isJoiner(cp: Int) = cp == 0x200D || cp in 0xFE00..0xFE0F || cp in 0x1F3FB..0x1F3FF

    fun parse(text: String): List<Element> {
        val out = mutableListOf<Element>()
        var i = 0
        var joinNext = false
        while (i < text.length) {
            val cp = text.codePointAt(i)
            val s = String(Character.toChars(cp))
            val last = out.lastOrNull()
            if (last != null && last.isEmoji && (isJoiner(cp) || joinNext)) {
                out[out.size - 1] = Element(last.text + s, true)
                joinNext = cp == 0x200D
            } else {
                out += Element(s, isEmoji(cp))
                joinNext = false
            }
            i += Character.charCount(cp)
        }
        return out
    }
}

object ChatTimeFormatter {
    /** The day of [time], as a date separator shows it. */
    fun formatDate(context: Context, time: Long): CharSequence =
        if (DateUtils.isToday(time)) DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS)
        else DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE)
}

object ChatConfig {
    /** After how many days a chat expires (the server's chat config, else 14). */
    fun getExpireDays(): Int =
        runCatching { UserContext.current().configs.value.chatConfig?.expiredChannelDuration }.getOrNull() ?: 14
}

object ChatLogger {
    fun log(message: () -> String) = AppLog.log("Chat", message())
}

object TextFallback {
    fun orElse(text: String?, fallback: () -> String?): String = text?.takeIf { it.isNotEmpty() } ?: fallback().orEmpty()
}

/** The chat service's channel. */
typealias Channel = StreamChannel

/** Which channels a query asks for: those [memberId] belongs to. */
data class ChannelFilter(val memberId: String)

/** How a query sorts its answers. */
open class QuerySort<T> {
    open fun toSortSpecs(): List<*> = emptyList<Any>()
}

/** Sorted by [field], descending when it starts with "-": newest message first by default. */
class QuerySortByField<T>(val field: String = "-last_message_at") : QuerySort<T>() {
    override fun toSortSpecs(): List<*> = listOf(field)
}

interface QueryRequest {
    fun updateLoading(loading: Boolean)
}
