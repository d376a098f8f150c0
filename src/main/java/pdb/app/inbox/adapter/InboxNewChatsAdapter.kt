/*
 * Feeds a RecyclerView with four kinds of inbox entry: requests, a contacts entry, a bubbling
 * entry and a bubbling hint. getItemViewType maps each InboxItem to an integer, onCreateViewHolder
 * turns that integer back into one of four holder classes, and each holder's bindData fills its
 * row. Requests use view type 0 and the three fixed entries use the top three Int values, so the
 * numbers never collide. Only the request holder reads the bound item; the others show fixed
 * content.
 */
package pdb.app.inbox.adapter

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.R
import pdb.app.base.ui.BaseAsyncAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.inbox.databinding.ItemInboxBubbilingHintBinding
import pdb.app.inbox.databinding.ItemInboxNewRequestBinding
import unnamed.Dimens
import unnamed.GlideApp
import unnamed.InboxItem
import unnamed.ViewUtils

class InboxNewChatsAdapter : BaseAsyncAdapter<InboxItem>(object : DiffUtil.ItemCallback<InboxItem>() {
    /**
     * Rows count as the same item when their ids match; only then does DiffUtil ask
     * areContentsTheSame whether the row must be rebound.
     */
    override fun areItemsTheSame(oldItem: InboxItem, newItem: InboxItem): Boolean = oldItem.id == newItem.id

    /**
     * Content equality rests on InboxItem's equals, so for a type without structural equals only
     * the same instance counts as unchanged.
     */
    override fun areContentsTheSame(oldItem: InboxItem, newItem: InboxItem)
            = oldItem == newItem
}) {

    // Each item type gets the view type onCreateViewHolder builds its holder for.
    override fun getItemViewType(position: Int): Int {
        // The when has no else and is returned as a value, so a new InboxItem subtype stops
        // compilation here until it gets a view type.
        return when (getItem(position)) {
            is InboxItem.Request -> 0
            InboxItem.Contacts -> VIEW_TYPE_CONTACTS
            InboxItem.Bubbling -> VIEW_TYPE_BUBBLING
            InboxItem.BubblingHint -> VIEW_TYPE_BUBBLING_HINT
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<InboxItem> {
        // A view type that getItemViewType never returns falls through to else and throws, naming
        // the value.
        return when (viewType) {
            VIEW_TYPE_CONTACTS -> {
                ContactsViewHolder(TextCover(getContext()), this)
            }
            VIEW_TYPE_BUBBLING -> {
                BubblingViewHolder(TextCover(getContext()), this)
            }
            VIEW_TYPE_BUBBLING_HINT -> {
                ItemInboxBubbilingHintBinding.inflate(getLayoutInflater(), parent, false).run {
                    BubblingHintViewHolder(this, this@InboxNewChatsAdapter)
                }
            }
            0 -> {
                ItemInboxNewRequestBinding.inflate(getLayoutInflater(), parent, false).run {
                    RequestViewHolder(this, this@InboxNewChatsAdapter)
                }
            }
            else -> throw RuntimeException("Unknown viewType($viewType) for InboxNewChatsAdapter")
        }
    }

    class RequestViewHolder(
        val binding: ItemInboxNewRequestBinding,
        val hostAdapter: InboxNewChatsAdapter
    ) :
        BaseViewHolder<InboxItem>(binding.root, hostAdapter) {
        init {
            setupItemView(binding.root)

            binding.ivCover.let {
                ViewUtils.setRipple(it)

                binding.badge.setColors(
                    ViewUtils.color(getContext(), R.color.sematic_notification),
                    ViewUtils.color(getContext(), R.color.white),
                    ViewUtils.color(getContext(), R.color.content_bg),
                )
            }

            // Replaces the inflated root's params with RecyclerView ones: wrap content, 12 on each
            // side and 2 above.
            binding.root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                marginStart = Dimens.dp(12)
                marginEnd = Dimens.dp(12)
                topMargin = Dimens.dp(2)
            }
        }

        // The row shows the requester's cover and the request's unread count.
        override fun bindData(data: InboxItem, position: Int, payloads: List<Any>) {
            // The cast holds only because view type 0 comes from Request alone; any other item
            // bound here would throw ClassCastException.
            val request = data as InboxItem.Request
            GlideApp.with(getContext()).load(request.cover).into(binding.ivCover)
            binding.badge.setCount(request.unreadCount)
        }
    }

    class BubblingHintViewHolder(
        val binding: ItemInboxBubbilingHintBinding,
        val hostAdapter: InboxNewChatsAdapter
    ) :
        BaseViewHolder<InboxItem>(binding.root, hostAdapter) {
        init {
            setupItemView(binding.root)

            ViewUtils.setCornerRadius(binding.root, 12)
            // Unlike the other rows, the hint has a fixed height of 60 and no side margins.
            binding.root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Dimens.dp(60)).apply {
                topMargin = Dimens.dp(2)
            }
        }

        /**
         * Ignores data, so the hint always shows the same two strings.
         */
        override fun bindData(data: InboxItem, position: Int, payloads: List<Any>) {
            binding.tvTitle.setText(pdb.app.wording.R.string.inbox_bubbling_hint_title)
            binding.tvSubtitle.setText(pdb.app.wording.R.string.inbox_bubbling_hint_subtitle)
        }
    }

    // Holds a TextCover built in code rather than inflated; init gives it the same wrap-content
    // params and margins as request rows and puts a contacts background behind its text.
    class ContactsViewHolder(val cover: TextCover, val hostAdapter: InboxNewChatsAdapter) : BaseViewHolder<InboxItem>(cover, hostAdapter) {
        init {
            setupItemView(cover)

            cover.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                marginStart = Dimens.dp(12)
                marginEnd = Dimens.dp(12)
                topMargin = Dimens.dp(2)
            }

            ViewUtils.setRipple(cover.textView)

            cover.textView.setBackgroundResource(pdb.app.inbox.R.drawable.bg_inbox_contacts)
        }

        /**
         * The text is fixed whatever data holds, so rebinding never changes this row.
         */
        override fun bindData(data: InboxItem, position: Int, payloads: List<Any>) {
            cover.textView.text = "\ud83d\ude3c"
            cover.tvName.setText(getContext().getText(pdb.app.wording.R.string.contacts))
        }
    }

    class BubblingViewHolder(val cover: TextCover, val hostAdapter: InboxNewChatsAdapter) : BaseViewHolder<InboxItem>(cover, hostAdapter) {
        init {
            setupItemView(cover)

            cover.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                marginStart = Dimens.dp(12)
                marginEnd = Dimens.dp(12)
                topMargin = Dimens.dp(2)
            }

            ViewUtils.setRipple(cover.textView)

            // The border goes in as a foreground, so it is drawn over the text view's content, not
            // behind it.
            cover.textView.foreground = ContextCompat.getDrawable(getContext(), R.drawable.border_cirder)
        }

        override fun bindData(data: InboxItem, position: Int, payloads: List<Any>) {
            cover.textView.text = "\ud83d\udc23"
            cover.tvName.text = "???"
        }
    }

    companion object {

        const val VIEW_TYPE_CONTACTS = Int.MAX_VALUE

        const val VIEW_TYPE_BUBBLING = Int.MAX_VALUE - 1

        const val VIEW_TYPE_BUBBLING_HINT = Int.MAX_VALUE - 2
    }

}
