/*
 * Renders a date separator row by casting the bound item to a time label and formatting its date's
 * time value into the text view.
 */
package pdb.app.chat.message.holder

import unnamed.ChatItem
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.wigets.PBDTextView
import pdb.app.chat.message.ChatMassageAdapter
import unnamed.ChatTimeFormatter
import unnamed.MessageListItem

class DateSeparatorViewHolder(
    val textView: PBDTextView,
    val adapter: ChatMassageAdapter
) : BaseViewHolder<MessageListItem>(textView, adapter) {

    override fun bindData(data: MessageListItem, position: Int, extraData: List<Any>?) {
        // Binding any other item type here throws a ClassCastException.
        val separator = data as ChatItem.TimeLabel
        textView.text = ChatTimeFormatter.formatDate(getContext(), separator.date.time)
    }
}
