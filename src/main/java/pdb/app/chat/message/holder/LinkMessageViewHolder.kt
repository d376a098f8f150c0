/*
 * Shows a chat message with a link preview. Each bind narrows the card to a screen-relative width,
 * fills the preview from the first link attachment and sets the message text. Tapping the title,
 * subtitle or image routes to the attachment's link. Long presses are also taken on the content
 * text.
 */
package pdb.app.chat.message.holder

import unnamed.ChatItem
import android.view.View
import androidx.core.view.isVisible
import pdb.app.base.router.Router
import pdb.app.chat.databinding.ItemChatMessageLinkBinding
import pdb.app.chat.message.ChatMassageAdapter
import pdb.app.chat.widgets.MessageItemContainer
import unnamed.DimensionUtils
import unnamed.MessageExtensions
import unnamed.MessageListItem
import unnamed.ViewKit

class LinkMessageViewHolder(
    val binding: ItemChatMessageLinkBinding,
    val adapter: ChatMassageAdapter
) : BaseMessageViewHolder(
    MessageItemContainer(binding.root.context).apply {
        ViewKit.setCornerRadius(binding.root, 18)
        setContent(binding.root)
    },
    adapter
) {

    init {
        addOnClickView(binding.tvTitle)
        addOnClickView(binding.tvSubtitle)
        addOnClickView(binding.ivLinkImage)
        addOnLongClickView(binding.ivLinkImage)
        addOnLongClickView(binding.tvSubtitle)
        addOnLongClickView(binding.tvTitle)
        // The content text is long-press only, so tapping it never opens the link.
        addOnLongClickView(binding.tvContent)
    }

    override fun onMessageClick(v: View, position: Int) {
        super.onMessageClick(v, position)
        // getItem plus a hard cast means any non-message item at this position throws, unlike the
        // safe lookup in the group invite holder.
        val linkMessage = adapter.getItem(position) as ChatItem.MessageItem
        val attachment = linkMessage.message.attachments
            .firstOrNull { MessageExtensions.isLinkAttachment(it) }
            ?: return
        // ogUrl takes priority over titleLink; if both are null, the tap does nothing.
        val route = attachment.ogUrl ?: attachment.titleLink ?: return
        Router.tryRoute(route)
    }

    override fun bindData(data: MessageListItem, position: Int, payloads: List<Any>?) {
        super.bindData(data, position, payloads)

        // 消息体限制宽度
        binding.root.let { view ->
            view.layoutParams = view.layoutParams.apply {
                // Width is 243/375 of the screen minus 12 dp. On a 1080 px screen at density 3
                // that is 699 − 36 = 663 px.
                width = (getContext().resources.displayMetrics.widthPixels * 243 / 375f).toInt() -
                        DimensionUtils.dpToPx(12, getContext())
            }
        }

        val message = (data as ChatItem.MessageItem).message
        // When no attachment matches, this bind leaves the title, subtitle, quote and image views
        // untouched.
        message.attachments.firstOrNull { MessageExtensions.isLinkAttachment(it) }?.let { attachment ->
            ViewKit.setTextOrGone(binding.tvTitle, attachment.text)
            ViewKit.setTextOrGone(binding.tvSubtitle, attachment.title)
            // The quote bar shows only while the title or the subtitle is still visible.
            binding.quote.isVisible = binding.tvTitle.isVisible || binding.tvSubtitle.isVisible
            adapter.getImageRequest().load(attachment.imageUrl).into(binding.ivLinkImage)
        }
        binding.tvContent.text = message.text
    }
}
