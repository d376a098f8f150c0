/*
 * Shows a chat's rows. getItemViewType maps each item to one of the view type constants,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder hands the item to that
 * holder's bindData. Message holders share the BaseMessageViewHolder frame and read the adapter
 * back for its Glide request manager, its items and its click callbacks. Child clicks return
 * through onItemChildClick, which turns them into onLoadOlderClick or onBannerAction. submitList
 * replaces the whole list and redraws every row.
 */
package pdb.app.chat.message

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import io.getstream.chat.android.client.models.User
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.wigets.PBDTextView
import pdb.app.chat.databinding.ChatMessageHeaderBinding
import pdb.app.chat.databinding.ItemChatMessageLinkBinding
import pdb.app.chat.databinding.ItemGroupChatInviteBinding
import pdb.app.chat.databinding.ItemLoadingOlderMoreBinding
import pdb.app.chat.message.holder.BaseMessageViewHolder
import pdb.app.chat.message.holder.ChatAwardMessageHolderView
import pdb.app.chat.message.holder.ChatHeader
import pdb.app.chat.message.holder.DateSeparatorViewHolder
import pdb.app.chat.message.holder.EmojiActionBannerHolder
import pdb.app.chat.message.holder.EmojiActionBannerView
import pdb.app.chat.message.holder.FooterViewHolder
import pdb.app.chat.message.holder.GroupInviteViewHolder
import pdb.app.chat.message.holder.LinkMessageViewHolder
import pdb.app.chat.message.holder.LoadHeaderView
import pdb.app.chat.message.holder.LoadHeaderViewHolder
import pdb.app.chat.message.holder.LoadingOlderMessageHolder
import pdb.app.chat.widgets.MessageItemContainer
import pdb.app.inbox.adapter.AwardThankView
import pdb.app.inbox.adapter.BoardInboxView
import pdb.app.inbox.adapter.ProfileInboxView
import pdb.app.inbox.adapter.SubcategoryInboxView
import pdb.app.repo.profile.ProfileItem
import pdb.app.repo.award.Award
import pdb.app.repo.user.User as RepoUser
import unnamed.BoardItem
import unnamed.GlideApp
import unnamed.ShareCard
import unnamed.SubcategoryItem
import unnamed.customType
import unnamed.ChatAwardState
import unnamed.ChatItem
import unnamed.DimensionUtils
import unnamed.MessageExtensions
import unnamed.MessageListItem
import unnamed.isImage

/**
 * The chat's rows: each kind of [ChatItem] to its holder; messages by their container style (award,
 * group invite, link preview, image, else text).
 */
class ChatMassageAdapter(private val glide: RequestManager) :
    RecyclerView.Adapter<BaseViewHolder<MessageListItem>>(), BaseViewHolder.ClickHost {

    /**
     * Replaced as a whole by submitList and never changed in place here.
     */
    private var items: List<MessageListItem> = emptyList()

    /** A tap on a message's sender avatar (group chats). */
    var onAvatarClick: ((User) -> Unit)? = null

    /** A tap on the load-older row. */
    var onLoadOlderClick: (() -> Unit)? = null

    /** A tap on a banner's action. */
    var onBannerAction: ((ChatItem.Banner) -> Unit)? = null

    /**
     * Returns the same list object that was last given to submitList.
     */
    val data: List<MessageListItem>
        get() = items

    /**
     * Every row is rebound, because no diff is made against the old list.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun submitList(list: List<MessageListItem>) {
        items = list
        notifyDataSetChanged()
    }

    /**
     * Throws for a position outside the list; getItemOrNull returns null instead.
     */
    fun getItem(position: Int): MessageListItem = items[position]

    fun getItemOrNull(position: Int): MessageListItem? = items.getOrNull(position)

    /**
     * Holders load avatars and images through this, so they all share the adapter's request
     * manager.
     */
    fun getImageRequest(): RequestManager = glide

    override fun getItemCount(): Int = items.size

    /**
     * Non-message kinds are matched by class first, and any kind not listed falls to PLAIN.
     */
    override fun getItemViewType(position: Int): Int = when (val item = items[position]) {
        is ChatItem.TimeLabel -> TIME
        is ChatItem.SourceTip -> SOURCE
        is ChatItem.Banner -> BANNER
        is ChatItem.ExpiredFooter -> EXPIRED
        is ChatItem.LoadHeader -> LOAD_HEADER
        is ChatItem.LoadingOlder -> LOAD_OLDER
        is ChatItem.MessageItem -> when {
            // The style checks run before the attachment check, so a message with containerStyle 2
            // and a link attachment still gets IMAGE. Only a message that matches none of the
            // three styles is tested for a link, and anything left over is TEXT.
            item.containerStyle == 5 -> AWARD
            item.containerStyle == Int.MAX_VALUE - 10 -> INVITE
            item.containerStyle == 2 -> IMAGE
            item.message.attachments.any { MessageExtensions.isLinkAttachment(it) } -> LINK
            else -> TEXT
        }
        else -> PLAIN
    }

    /**
     * Each view type constant gets its own holder, and any type outside the constants gets a
     * PlainRowHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<MessageListItem> {
        val inflater = LayoutInflater.from(parent.context)
        val context = parent.context
        return when (viewType) {
            TIME -> DateSeparatorViewHolder(centeredText(parent), this)
            // Layouts are inflated with attachToParent false, so the RecyclerView attaches each
            // row itself.
            SOURCE -> ChatHeader(ChatMessageHeaderBinding.inflate(inflater, parent, false), this)
            BANNER -> EmojiActionBannerHolder(EmojiActionBannerView(context), this)
            EXPIRED -> FooterViewHolder(PBDTextView(context), this)
            LOAD_HEADER -> LoadHeaderViewHolder(LoadHeaderView(context), this)
            LOAD_OLDER -> LoadingOlderMessageHolder(ItemLoadingOlderMoreBinding.inflate(inflater, parent, false), this)
            AWARD -> AwardMessageHolder(ChatAwardMessageHolderView(context), this)
            INVITE -> GroupInviteViewHolder(ItemGroupChatInviteBinding.inflate(inflater, parent, false), this)
            LINK -> LinkMessageViewHolder(ItemChatMessageLinkBinding.inflate(inflater, parent, false), this)
            IMAGE -> ImageMessageHolder(context, this)
            TEXT -> TextMessageHolder(context, this)
            else -> PlainRowHolder(centeredText(parent), this)
        }
    }

    /**
     * Builds a full-width row of 12sp centered text with 8dp padding on every side; time labels
     * and plain rows use it.
     */
    private fun centeredText(parent: ViewGroup) = PBDTextView(parent.context).apply {
        gravity = Gravity.CENTER
        textSize = 12f
        val pad = DimensionUtils.dpToPx(8, parent.context)
        setPadding(pad, pad, pad, pad)
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<MessageListItem>, position: Int) {
        // Payloads are always passed as null, so every holder binds the whole item.
        holder.bindData(items[position], position, null)
    }

    override fun onItemChildClick(holder: BaseViewHolder<*>, view: View, position: Int) {
        // getItemOrNull keeps a stale position past the end of the list from throwing. Such a
        // click, like a click on any other kind of row, does nothing.
        when (val item = getItemOrNull(position)) {
            is ChatItem.LoadingOlder -> onLoadOlderClick?.invoke()
            is ChatItem.Banner -> onBannerAction?.invoke(item)
            else -> Unit
        }
    }

    /**
     * A text message, with the card of what it shares (a board, a profile, a subcategory), or an
     * award thank-you.
     */
    class TextMessageHolder(context: Context, adapter: ChatMassageAdapter) :
        BaseMessageViewHolder(MessageItemContainer(context), adapter) {
        /**
         * Starts at 15sp; bindData enlarges it for short all-emoji messages.
         */
        val textView = PBDTextView(container.context).apply { textSize = 15f }
        /**
         * Holds the cards that bindData adds and is cleared on each bind.
         */
        val cardSlot = FrameLayout(container.context)

        /**
         * Stacks the text above the card slot and sets the stack as the container's content,
         * between the sender name and the reactions.
         */
        init {
            container.setContent(LinearLayout(container.context).apply {
                orientation = LinearLayout.VERTICAL
                addView(textView)
                addView(cardSlot)
            })
        }

        override fun bindData(data: MessageListItem, position: Int, extraData: List<Any>?) {
            super.bindData(data, position, extraData)
            val item = data as ChatItem.MessageItem
            val message = item.message
            // When a translation exists it is shown instead of the text, but visibility still
            // follows the original text. A message with empty text therefore hides the view even
            // if it has a translation.
            textView.text = item.translation ?: message.text
            textView.isVisible = message.text.isNotEmpty()
            // A fullAllEmojiCount of 1 to 3 gives 40sp; for example, 2 gives 40sp, while 0, 4 or a
            // missing count gives 15sp. The size is set on every bind, so a recycled row does not
            // keep the large size.
            textView.textSize = if ((message.extraData["fullAllEmojiCount"] as? Int ?: 0) in 1..3) 40f else 15f
            // Holders are recycled, so the previous message's cards must be removed before new
            // ones are added.
            cardSlot.removeAllViews()
            val context = container.context
            val glide = GlideApp.with(context)
            // An award thank-you hides the plain text and shows it inside the card, with the icon
            // url read from extraData "icon". Binding then continues, so a share attachment on the
            // same message adds a second card below it.
            if (message.customType() == "awardThank") {
                textView.isVisible = false
                cardSlot.addView(AwardThankView(context).apply {
                    textView.text = message.text
                    glide.load(message.extraData["icon"] as? String).into(icon)
                })
            }
            // Only the first attachment with a share type counts; with none, the row keeps just
            // the text and any award card.
            val share = message.attachments.firstOrNull { it.type in ShareCard.TYPES } ?: return
            // Any extra value is turned into its string, and a missing key gives null.
            fun extra(key: String) = share.extraData[key]?.toString()
            // A missing id becomes an empty string.
            val id = extra("id").orEmpty()
            cardSlot.addView(when (share.type) {
                ShareCard.BOARD -> BoardInboxView(context).apply {
                    // memberCount may be any Number; a missing or non-numeric value gives 0.
                    bind(BoardItem(id, extra("name").orEmpty(), extra("cover"), null, (share.extraData["memberCount"] as? Number)?.toInt() ?: 0), glide)
                }
                ShareCard.PROFILE -> ProfileInboxView(context).apply {
                    bind(ProfileItem(id, extra("title").orEmpty(), extra("cover"), extra("catIcon"), extra("category")), glide)
                }
                else -> SubcategoryInboxView(context).apply {
                    // Every share type other than board and profile is shown as a subcategory
                    // card. Labels that are not a list give null; otherwise each label becomes its
                    // string.
                    bind(SubcategoryItem(id, extra("title").orEmpty(), extra("cover"), extra("catIcon"),
                        (share.extraData["labels"] as? List<*>)?.map { it.toString() }), glide)
                }
            })
        }
    }

    /** An image message: its first image. */
    class ImageMessageHolder(context: Context, private val chatAdapter: ChatMassageAdapter) :
        BaseMessageViewHolder(MessageItemContainer(context), chatAdapter) {
        /**
         * A fixed 180dp square, cropped to fill it.
         */
        val imageView = ImageView(container.context).apply {
            val size = DimensionUtils.dpToPx(180, container.context)
            layoutParams = LinearLayout.LayoutParams(size, size)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }

        init {
            container.setContent(imageView)
        }

        override fun bindData(data: MessageListItem, position: Int, extraData: List<Any>?) {
            super.bindData(data, position, extraData)
            val message = (data as ChatItem.MessageItem).message
            // Loads the first image attachment; a message without one passes a null url.
            chatAdapter.getImageRequest().load(message.attachments.firstOrNull { it.isImage() }?.imageUrl).into(imageView)
        }
    }

    /** An award message. */
    class AwardMessageHolder(val awardView: ChatAwardMessageHolderView, adapter: ChatMassageAdapter) :
        BaseMessageViewHolder(MessageItemContainer(awardView.context).apply { setContent(awardView) }, adapter) {
        override fun bindData(data: MessageListItem, position: Int, extraData: List<Any>?) {
            super.bindData(data, position, extraData)
            val message = (data as ChatItem.MessageItem).message
            // The award arrives as a map in extraData. Without it, the award gets an empty id and
            // null fields.
            val award = message.extraData["award"] as? Map<*, *>
            // The sender comes from the message's user, and a missing receiverId becomes an empty
            // string.
            awardView.state = ChatAwardState(
                sender = RepoUser(message.user.id, message.user.name),
                receiver = RepoUser(message.extraData["receiverId"] as? String ?: "", message.extraData["receiverName"] as? String),
                award = Award(award?.get("id") as? String ?: "", name = award?.get("name") as? String, title = award?.get("title") as? String,
                    preview = award?.get("preview") as? String, lottie = award?.get("lottie") as? String),
            )
        }
    }

    /** The rows shown as one line of text: the user header, system messages, notes, tips. */
    class PlainRowHolder(val textView: PBDTextView, adapter: ChatMassageAdapter) : BaseViewHolder<MessageListItem>(textView, adapter) {
        /**
         * Only four row kinds carry text. Any other item sets the text to null, so a recycled view
         * does not keep old text.
         */
        override fun bindData(data: MessageListItem, position: Int, payloads: List<Any>?) {
            textView.text = when (data) {
                is ChatItem.UserHeader -> data.user.name()
                is ChatItem.SystemMessage -> data.text
                is ChatItem.LocalMessage -> data.text
                is ChatItem.FooterTip -> data.text
                else -> null
            }
        }
    }

    /**
     * View type ids shared by getItemViewType and onCreateViewHolder, and they must stay distinct.
     * A value that onCreateViewHolder does not match gets a PlainRowHolder.
     */
    companion object {
        const val TIME = 1
        const val SOURCE = 2
        const val BANNER = 3
        const val EXPIRED = 4
        const val LOAD_HEADER = 5
        const val LOAD_OLDER = 6
        const val AWARD = 7
        const val INVITE = 8
        const val LINK = 9
        const val IMAGE = 10
        const val TEXT = 11
        const val PLAIN = 12
    }
}
