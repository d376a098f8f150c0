/*
 * Binds the frame shared by every message row. bindData places the row on its side and sets the
 * sender's avatar and name, the reaction line and the send status; subclasses call it before
 * binding their own content. The avatar is registered as a click view, so its taps pass through
 * onItemClick to onMessageClick, which hands the row's message user to the adapter's
 * onAvatarClick.
 */
package pdb.app.chat.message.holder

import android.view.View
import androidx.core.view.isVisible
import pdb.app.base.ui.BaseViewHolder
import pdb.app.chat.R
import pdb.app.chat.message.ChatMassageAdapter
import pdb.app.chat.widgets.MessageItemContainer
import unnamed.ChatItem
import unnamed.MessageListItem
import unnamed.ReactionAvatar
import unnamed.ReactionEmoji
import unnamed.SyncState

/**
 * A message row: binds the frame (sender, reactions, send state) of [container]; subclasses bind
 * the content. Taps on views given to addOnClickView come to [onMessageClick]; the sender's avatar
 * opens their card.
 */
open class BaseMessageViewHolder(
    val container: MessageItemContainer,
    private val chatAdapter: ChatMassageAdapter,
) : BaseViewHolder<MessageListItem>(container, chatAdapter) {

    /** How the bubble is drawn: mine are coloured, with light text. */
    class MessageStyle(private val mine: Boolean) {
        fun useGrayText(): Boolean = !mine
    }

    /**
     * Replaced on each bind; before the first bind the row counts as someone else's message.
     */
    private var style = MessageStyle(false)

    init {
        addOnClickView(container.avatarView)
    }

    fun getMessageStyle(): MessageStyle = style

    override fun onItemClick(view: View, position: Int) = onMessageClick(view, position)

    open fun onMessageClick(v: View, position: Int) {
        // Only the avatar's id acts, and rows that are not messages are ignored.
        if (v.id == R.id.chatMsgAvatarView) {
            (chatAdapter.getItemOrNull(position) as? ChatItem.MessageItem)?.let { chatAdapter.onAvatarClick?.invoke(it.message.user) }
        }
    }

    override fun bindData(data: MessageListItem, position: Int, extraData: List<Any>?) {
        val item = data as ChatItem.MessageItem
        style = MessageStyle(item.isMine)
        container.setMine(item.isMine)
        // The avatar and name show only on the first message of a group, and only when senders are
        // shown. The avatar image is loaded only when the avatar is visible.
        container.avatarView.isVisible = item.showSender && item.isFirstInGroup
        if (container.avatarView.isVisible) chatAdapter.getImageRequest().load(item.message.user.image).into(container.avatarView)
        container.senderView.isVisible = item.showSender && item.isFirstInGroup
        container.senderView.text = item.message.user.name
        // Reaction groups are joined with two spaces. Within a group, emojis are concatenated and
        // each avatar adds its user's name plus a space, so groups [👍, ❤] and [avatar of user A]
        // give "👍❤  A ". No reactions give an empty string, which hides the view.
        val reactions = item.reactions.orEmpty().joinToString("  ") { group ->
            group.items.joinToString("") { if (it is ReactionEmoji) it.emoji else if (it is ReactionAvatar) it.user.name + " " else "" }
        }
        container.reactionsView.isVisible = reactions.isNotEmpty()
        container.reactionsView.text = reactions
        // Checked in order: other people's messages have no status, and an unsynced message shows
        // sending even when readBy is set. After that comes read, and then sent.
        val status = when {
            !item.isMine -> null
            item.syncStatus != SyncState.COMPLETED -> R.string.chat_status_sending
            item.readBy != null -> R.string.chat_status_read
            else -> R.string.chat_status_sent
        }
        container.statusView.isVisible = status != null
        status?.let { container.statusView.setText(it) }
    }
}
