/*
 * Binds the header row of the chat message list. It shows the model's own text when present, or
 * else one of two fixed titles chosen by origin flags, and it hides the row when none apply.
 */
package pdb.app.chat.message.holder

import unnamed.ChatItem
import android.view.View
import pdb.app.base.ui.BaseViewHolder
import pdb.app.chat.databinding.ChatMessageHeaderBinding
import pdb.app.chat.message.ChatMassageAdapter
import pdb.app.wording.R
import unnamed.ChatHeaderModel

class ChatHeader(
    private val binding: ChatMessageHeaderBinding,
    private val adapter: ChatMassageAdapter
) : BaseViewHolder<ChatHeaderModel>(binding.root, adapter) {

    /**
     * Only `ChatItem.SourceTip` is expected here. Any other model fails the cast with
     * `ClassCastException`.
     */
    override fun bindData(data: ChatHeaderModel, position: Int, payloads: List<Any>?) {
        // After this cast, Kotlin smart-casts `data`, so the `SourceTip` fields below can be read
        // without further casts.
        data as ChatItem.SourceTip
        // Checks run in priority order: non-empty text wins over both flags, and bubbling wins
        // over paper plane when both are set. Every branch sets visibility, so a repeat bind never
        // keeps an earlier GONE.
        if (!data.text.isNullOrEmpty()) {
            binding.tvHeader.visibility = View.VISIBLE
            binding.tvHeader.text = data.text
        } else if (data.isFromBubbling) {
            binding.tvHeader.visibility = View.VISIBLE
            binding.tvHeader.setText(R.string.chat_from_bubbling_title)
        } else if (data.isFromPaperPlane) {
            binding.tvHeader.visibility = View.VISIBLE
            binding.tvHeader.setText(R.string.chat_from_paper_plane_title)
        } else {
            // `GONE` rather than `INVISIBLE`, so an empty header takes up no space in the list.
            binding.tvHeader.visibility = View.GONE
        }
    }
}
