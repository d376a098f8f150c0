/*
 * Shows the expired-history footer row. Setup fixes the text size, gray color, centering,
 * full-width layout and 48 dp padding. Each bind builds the tip sentence around a highlight phrase
 * that carries the configured expiry day count, then colors that phrase green.
 */
package pdb.app.chat.message.holder

import unnamed.ChatItem
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.wigets.PBDTextView
import pdb.app.chat.message.ChatMassageAdapter
import unnamed.ChatConfig
import unnamed.DimensionUtils
import unnamed.MessageListItem
import unnamed.ViewKit

class FooterViewHolder(
    val textView: PBDTextView,
    val adapter: ChatMassageAdapter
) : BaseViewHolder<MessageListItem>(textView, adapter) {

    init {
        textView.textSize = 12f
        textView.setTextColor(ViewKit.getColorCompat(getContext(), pdb.app.base.R.color.gray_05))
        textView.gravity = Gravity.CENTER
        textView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // All four paddings are 48 dp, but start and end go through two different DimensionUtils
        // helpers.
        val start = DimensionUtils.dpToPx(48, getContext())
        val end = DimensionUtils.dp(48)
        textView.setPadding(
            start,
            DimensionUtils.dpToPx(48, getContext()),
            end,
            DimensionUtils.dpToPx(48, getContext())
        )
    }

    override fun bindData(data: MessageListItem, position: Int, payloads: List<Any>?) {
        super.bindData(data, position, payloads)

        // The cast only checks the item type; any item other than an expired footer throws.
        data as ChatItem.ExpiredFooter
        // The highlight phrase is formatted first and then embedded in the full tip, so the code
        // below can find it again by text.
        val builder = PBDTextView.SpanBuilder {}
        val highlightText = getContext().getString(
            pdb.app.wording.R.string.chat_expired_footer_tips_highligh,
            ChatConfig.getExpireDays()
        )
        builder.append(
            getContext().getString(
                pdb.app.wording.R.string.chat_expire_footer_tips,
                highlightText
            )
        )

        // indexOf gives -1 when the phrase is absent. The start is then coerced to 0 and the end
        // clamped to the text length, which keeps setSpan in range. For example, a 10-char phrase
        // found at 30 in an 80-char text spans 30..40.
        val startIndex = builder.indexOf(highlightText)
        val normalStartIndex = startIndex.coerceAtLeast(0)
        val normalEndIndex = (highlightText.length + normalStartIndex).coerceAtMost(builder.length)
        builder.setSpan(
            ForegroundColorSpan(
                ViewKit.getColorCompat(getContext(), pdb.app.base.R.color.pbdgreen_04)
            ),
            normalStartIndex,
            normalEndIndex,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        // Copies the builder into a SpannedString, so the view keeps a fixed snapshot of the
        // styled text.
        textView.text = SpannedString(builder)
    }
}
