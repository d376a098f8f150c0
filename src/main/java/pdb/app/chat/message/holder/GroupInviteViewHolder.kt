/*
 * Shows a group invite card inside a MessageItemContainer with 18-radius corners. Each bind sizes
 * the image to a screen-relative 259:100 box and picks gray or white text from the message style.
 * It then loads the invite image and fills the title, content and footer. A tap on the card routes
 * to the invite link taken from the message at that position.
 */
package pdb.app.chat.message.holder

import unnamed.ChatItem
import android.view.View
import pdb.app.base.router.Router
import pdb.app.chat.R
import pdb.app.chat.databinding.ItemGroupChatInviteBinding
import pdb.app.chat.message.ChatMassageAdapter
import pdb.app.chat.widgets.MessageItemContainer
import unnamed.MessageExtensions
import unnamed.MessageListItem
import unnamed.ViewKit

class GroupInviteViewHolder(
    val binding: ItemGroupChatInviteBinding,
    val adapter: ChatMassageAdapter
) : BaseMessageViewHolder(
    MessageItemContainer(
        binding.root.context
    ).apply {
        /**
         * The corners are rounded on the card content before it is placed into the container.
         */
        ViewKit.setCornerRadius(binding.root, 18)
        setContent(binding.root)
    },
    adapter
) {

    init {
        addOnClickView(binding.root)
        addOnLongClickView(binding.root)
    }

    override fun onMessageClick(v: View, position: Int) {
        super.onMessageClick(v, position)
        // A tap on the avatar still gets the base handling, but it never opens the invite.
        if (v.id == R.id.chatMsgAvatarView) {
            return
        }
        // If the item is null or not a message item, or the message has no invite link, the method
        // returns without routing.
        val groupUrl = (adapter.getItemOrNull(position) as? ChatItem.MessageItem)?.message
            ?.let { MessageExtensions.getInviteLink(it) }
            ?: return
        Router.tryRoute(groupUrl)
    }

    override fun bindData(data: MessageListItem, position: Int, payloads: List<Any>?) {
        super.bindData(data, position, payloads)

        // 维持比例
        val imageWidth = (getContext().resources.displayMetrics.widthPixels * 259 / 375.0f).toInt()
        // Height is width × 100/259. On a 1080 px wide screen, width is 1080×259/375 = 745 px and
        // height is 745×100/259 ≈ 287.6, which truncates to 287.
        val imageHeight = imageWidth * 100 / 259.0f

        binding.ivImage.let { view ->
            val params = view.layoutParams
            params.width = imageWidth
            params.height = imageHeight.toInt()
            view.layoutParams = params
        }

        // Grayed message styles use gray_02 for all three text views; any other style uses white.
        val normalTextColor = when (getMessageStyle().useGrayText()) {
            true -> ViewKit.getColorCompat(getContext(), pdb.app.base.R.color.gray_02)
            false -> ViewKit.getColorCompat(getContext(), pdb.app.base.R.color.white)
        }
        binding.tvTitle.setTextColor(normalTextColor)
        binding.tvContent.setTextColor(normalTextColor)
        binding.tvFooter.setTextColor(normalTextColor)

        val message = (data as ChatItem.MessageItem).message
        val imageUrl = MessageExtensions.getInviteImageUrl(message)
        // The image is loaded through the adapter's shared image request on every bind, because
        // recycled holders arrive carrying the previous item's image.
        adapter.getImageRequest().load(imageUrl).into(binding.ivImage)
        ViewKit.setTextOrGone(binding.tvTitle, MessageExtensions.getInviteTitle(message))
        ViewKit.setTextOrGone(binding.tvContent, MessageExtensions.getInviteContent(message))
        ViewKit.setTextOrGone(binding.tvFooter, MessageExtensions.getInviteFooter(message))
    }
}
