/*
 * Binds a banner item into an EmojiActionBannerView. Setup rounds the background and registers
 * both action views for clicks. Each bind then fills the tip, title, action names and action texts
 * through ViewKit.setTextOrGone, and finally sets the divider from the result.
 */
package pdb.app.chat.message.holder

import unnamed.ChatItem
import android.view.ViewGroup
import androidx.core.view.isVisible
import pdb.app.base.ui.BaseViewHolder
import pdb.app.chat.message.ChatMassageAdapter
import unnamed.MessageListItem
import unnamed.ViewKit

class EmojiActionBannerHolder(
    val bannerView: EmojiActionBannerView,
    val adapter: ChatMassageAdapter
) : BaseViewHolder<MessageListItem>(bannerView, adapter) {

    init {
        // The banner fills the row's width and wraps its height.
        ViewKit.setLayoutSize(bannerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        ViewKit.setCornerRadius(bannerView.binding.bg, 16)
        // Taps on the two action views are routed through the base holder's click registration,
        // because this holder defines no click handler of its own.
        addOnClickView(bannerView.actionView)
        addOnClickView(bannerView.negativeActionView)
    }

    override fun bindData(data: MessageListItem, position: Int, extraData: List<Any>?) {
        super.bindData(data, position, extraData)
        val banner = data as ChatItem.Banner

        bannerView.binding.apply {
            ViewKit.setTextOrGone(tvTip, banner.tip)
            tvTitle.text = banner.title
            tvActionName.text = banner.actionName
            tvNegativeActionName.text = banner.negativeActionName

            ViewKit.setTextOrGone(tvAction, banner.actionText)
            ViewKit.setTextOrGone(tvNegetiveAction, banner.negativeActionText)

            // This must run after the two setTextOrGone calls: the divider shows only while at
            // least one action text view is still visible.
            divider.isVisible = tvAction.isVisible || tvNegetiveAction.isVisible
        }
    }
}
