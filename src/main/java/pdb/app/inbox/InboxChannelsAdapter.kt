/*
 * Shows the inbox's chats as rows built in code. submitList swaps the whole list and redraws every
 * row. Each holder binds one Channel into the avatar, name, last message and unread badge. A row
 * tap looks up the channel at the holder's current position and passes it to the callback given to
 * the adapter.
 */
package pdb.app.inbox

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import io.getstream.chat.android.client.models.Channel
import pdb.app.base.ui.BaseViewHolder
import unnamed.DimensionUtils
import unnamed.otherUser

/**
 * The inbox's chats: the other member's name (a group's own name), the last message and the unread count; a tap opens
 * the chat.
 */
class InboxChannelsAdapter(private val onClick: (Channel) -> Unit) : RecyclerView.Adapter<InboxChannelsAdapter.ChannelHolder>() {
    /**
     * Holders read this at tap time; only submitList replaces it.
     */
    var channels: List<Channel> = emptyList()
        private set

    @SuppressLint("NotifyDataSetChanged")
    fun submitList(list: List<Channel>) {
        channels = list
        // Redraws every row without diffing, so each submit rebinds all visible rows.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = channels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelHolder = ChannelHolder(ChannelRow(parent), this)

    override fun onBindViewHolder(holder: ChannelHolder, position: Int) = holder.bindData(channels[position], position, null)

    /** One chat of the list. */
    class ChannelRow(parent: ViewGroup) : LinearLayout(parent.context) {
        val avatar = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        val name = TextView(context).apply { textSize = 16f }
        val lastMessage = TextView(context).apply { textSize = 13f; maxLines = 1 }
        val unread = TextView(context).apply { textSize = 12f; gravity = Gravity.CENTER }

        init {
            // The 12dp value serves as both the row's padding and the gap after the 48dp avatar.
            val pad = DimensionUtils.dpToPx(12, context)
            setPadding(pad, pad, pad, pad)
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val size = DimensionUtils.dpToPx(48, context)
            addView(avatar, LayoutParams(size, size).apply { marginEnd = pad })
            addView(LinearLayout(context).apply {
                orientation = VERTICAL
                addView(name)
                addView(lastMessage)
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(unread)
        }
    }

    class ChannelHolder(val row: ChannelRow, private val host: InboxChannelsAdapter) : BaseViewHolder<Channel>(row, host) {
        init {
            row.setOnClickListener {
                // The position is read at tap time, not bind time. getOrNull ignores a tap whose
                // position is -1 or past the end while the list is changing.
                host.channels.getOrNull(bindingAdapterPosition)?.let { host.onClick(it) }
            }
        }

        override fun bindData(data: Channel, position: Int, payloads: List<Any>?) {
            val other = data.otherUser()
            // A channel of type "group" shows its own name. Any other shows the other user's name,
            // or the channel id when there is no other user or name.
            row.name.text = if (data.type == "group") data.name else other?.name ?: data.id
            row.lastMessage.text = data.messages.lastOrNull()?.text
            // A null count is treated as 0, which hides the badge.
            val unread = data.unreadCount ?: 0
            row.unread.isVisible = unread > 0
            row.unread.text = unread.toString()
            // An empty image string is passed to Glide as null.
            Glide.with(row).load(other?.image?.ifEmpty { null }).into(row.avatar)
        }
    }
}
