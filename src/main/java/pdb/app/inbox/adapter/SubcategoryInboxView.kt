/*
 * Shows one subcategory as a compact card: a 30-wide cover at the top-left, a first row with a
 * small category icon and then the title, and a row of labels below. init fixes styling and
 * margins; bind loads both images, sets the title and replaces the labels from a SubcategoryItem.
 * The children share a FrameLayout, so positions come only from fixed margins.
 */
package pdb.app.inbox.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.setPadding
import pdb.app.base.R
import pdb.app.base.wigets.LabelsView
import pdb.app.base.wigets.PBDTextView
import unnamed.Dimens
import unnamed.GlideRequests
import unnamed.SubcategoryItem
import unnamed.ViewUtils

class SubcategoryInboxView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = -1
) : FrameLayout(context, attributeSet, style){

    val catIconView = ImageView(context)
    val coverView = ImageView(context)
    val titleView = PBDTextView(context)

    /**
     * Private, unlike the other children, so the labels change only through bind.
     */
    private val labelsView = LabelsView(context)

    init {
        titleView.textSize = 12f
        titleView.maxLines = 1
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.setTextColor(ViewUtils.color(context, R.color.gray_02))
        titleView.fontWeight = 500

        setPadding(Dimens.dpToPx(6, context))

        val size = Dimens.dpToPx(30, context)
        ViewUtils.setCornerRadius(coverView, -1)
        catIconView.adjustViewBounds = true
        catIconView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        catIconView.imageTintList = ColorStateList.valueOf(ViewUtils.color(context, R.color.gray_02))
        addView(coverView, LayoutParams(size, size))
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            // 52 = 36 + 16: the title starts right after the 16-wide icon, which itself sits at
            // 36, past the 30-wide cover and a 6 gap.
            marginStart = Dimens.dpToPx(52, context)
        })
        addView(catIconView, LayoutParams(Dimens.dpToPx(16, context), Dimens.dpToPx(16, context)).apply {
            marginStart = Dimens.dpToPx(36, context)
        })
        addView(labelsView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = Dimens.dpToPx(36, context)
            topMargin = Dimens.dpToPx(18, context)
        })

        ViewUtils.setCornerRadius(this, 4)
        setBackgroundResource(R.color.window_bg)
    }

    fun bind(subcategoryItem: SubcategoryItem, glide: GlideRequests) {
        glide.load(subcategoryItem.coverUrl()).into(coverView)
        glide.load(subcategoryItem.catIconUrl()).into(catIconView)
        // A null or empty icon URL hides the icon, but the title's fixed 52 margin keeps a 16-wide
        // blank where it was.
        catIconView.visibility = if (subcategoryItem.catIconUrl().isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        titleView.text = subcategoryItem.title(context)
        // A null label list is passed on as an empty one, so setLabels always gets a list.
        labelsView.setLabels(subcategoryItem.label() ?: emptyList())
    }

}
