/*
 * Binds the list's load header row. Setup gives the row full width, wrap-content height and 24 dp
 * padding on every side. Each bind sets the row's visibility from the item's load state.
 */
package pdb.app.chat.message.holder

import unnamed.ChatItem
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.ui.BaseViewHolder
import pdb.app.chat.message.ChatMassageAdapter
import unnamed.AdLoadState
import unnamed.DimensionUtils
import unnamed.MessageListItem

class LoadHeaderViewHolder(
    val loadHeaderView: LoadHeaderView,
    val adapter: ChatMassageAdapter
) : BaseViewHolder<MessageListItem>(loadHeaderView, adapter) {

    init {
        loadHeaderView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The same 24 dp value is applied to all four sides.
        DimensionUtils.dp(24).let { padding ->
            loadHeaderView.setPadding(padding, padding, padding, padding)
        }
    }

    override fun bindData(data: MessageListItem, position: Int, extraData: List<Any>?) {
        super.bindData(data, position, extraData)

        // Only NO_MORE hides the header. LOADING and every other state show it.
        when ((data as ChatItem.LoadHeader).loadState) {

            AdLoadState.LOADING -> {
                loadHeaderView.isVisible = true
            }

            AdLoadState.NO_MORE -> {
                loadHeaderView.isVisible = false
            }

            else -> {
                loadHeaderView.isVisible = true
            }

        }
    }
}
