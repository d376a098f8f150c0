/*
 * A fixed-text row whose load action is registered for clicks and given a press effect, so the
 * adapter's click handling can request older messages.
 */
package pdb.app.chat.message.holder

import pdb.app.base.ui.BaseViewHolder
import pdb.app.chat.databinding.ItemLoadingOlderMoreBinding
import pdb.app.chat.message.ChatMassageAdapter
import unnamed.MessageListItem
import unnamed.ViewKit

class LoadingOlderMessageHolder(
    val binding: ItemLoadingOlderMoreBinding,
    val adapter: ChatMassageAdapter
) : BaseViewHolder<MessageListItem>(binding.root, adapter) {

    init {
        // The tap reaches the base holder's click registration, because this holder defines no
        // click handler of its own.
        addOnClickView(binding.tvLoadAction)
        ViewKit.applyClickEffect(binding.tvLoadAction)
    }

    override fun bindData(data: MessageListItem, position: Int, payloads: List<Any>?) {
        // The row's text is fixed, so a bind has nothing to set.
        super.bindData(data, position, payloads)
    }
}
