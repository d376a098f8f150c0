/*
 * Shows one board as a compact card: a 30-wide square cover at the top-left, the name beside it
 * and a member-count line under the name. All styling and placement is fixed once in init, and
 * bind only fills content, so one instance can be rebound to another BoardItem. The children sit
 * in a FrameLayout, so each position comes from fixed margins, not from the size of the others.
 */
package pdb.app.inbox.adapter

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.setPadding
import pdb.app.base.R
import pdb.app.base.wigets.PBDTextView
import unnamed.BoardItem
import unnamed.Dimens
import unnamed.Formats
import unnamed.GlideRequests
import unnamed.ViewUtils

class BoardInboxView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = -1
) : FrameLayout(context, attributeSet, style) {

    val coverImage = ImageView(context)
    val nameView = PBDTextView(context)
    val memberCountView = PBDTextView(context)

    init {
        coverImage.setBackgroundResource(R.color.gray_06)

        nameView.textSize = 12f
        nameView.maxLines = 1
        nameView.ellipsize = TextUtils.TruncateAt.END
        nameView.setTextColor(ViewUtils.color(context, R.color.pbdgreen_04))
        nameView.fontWeight = 500

        memberCountView.textSize = 10f
        memberCountView.setTextColor(ViewUtils.color(context, R.color.gray_04))

        setPadding(Dimens.dpToPx(6, context))

        val size = Dimens.dpToPx(30, context)
        ViewUtils.setCornerRadius(coverImage, 4)
        addView(coverImage, LayoutParams(size, size))
        addView(nameView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            // 36 = 30 cover width + 6 gap, so the name starts just right of the cover.
            marginStart = Dimens.dpToPx(36, context)
        })
        addView(memberCountView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = Dimens.dpToPx(36, context)
            // The name is held to one line at 12f, so a top offset of 16 puts the count on a
            // second row under it, with the same 36 start.
            topMargin = Dimens.dpToPx(16, context)
        })

        ViewUtils.setCornerRadius(this, 4)

        setBackgroundResource(R.color.window_bg)
    }

    fun bind(boardItem: BoardItem, glide: GlideRequests) {
        glide.load(boardItem.coverUrl()).into(coverImage)
        nameView.text = boardItem.name()

        memberCountView.text = context.getString(pdb.app.wording.R.string.board_member_count, Formats.formatCount(boardItem.memberCount()))
    }
}
