/*
 * Shows one profile as a compact card: a 30-wide cover at the top-left, a one-line title beside
 * it, and under the title a small category icon followed by a description. Styling and placement
 * are fixed in init, and bind fills images and text from a ProfileItem, hiding the icon when it
 * has no URL. The children share a FrameLayout, so every position comes from fixed margins.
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
import pdb.app.base.wigets.PBDTextView
import pdb.app.repo.profile.ProfileItem
import unnamed.Dimens
import unnamed.GlideRequests
import unnamed.ViewUtils

class ProfileInboxView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = -1
) : FrameLayout(context, attributeSet, style){

    val catIconView = ImageView(context)
    val coverView = ImageView(context)
    val titleView = PBDTextView(context)
    val descView = PBDTextView(context)

    init {
        titleView.textSize = 12f
        titleView.maxLines = 1
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.setTextColor(ViewUtils.color(context, R.color.gray_02))
        titleView.fontWeight = 500

        descView.textSize = 10f
        descView.setTextColor(ViewUtils.color(context, R.color.gray_04))

        setPadding(Dimens.dpToPx(6, context))

        val size = Dimens.dpToPx(30, context)
        ViewUtils.setCornerRadius(coverView, -1)
        catIconView.adjustViewBounds = true
        catIconView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        // The icon is tinted gray_04, the same color as descView, whatever colors the loaded image
        // has.
        catIconView.imageTintList = ColorStateList.valueOf(ViewUtils.color(context, R.color.gray_04))
        addView(coverView, LayoutParams(size, size))
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = Dimens.dpToPx(36, context)
        })
        addView(catIconView, LayoutParams(Dimens.dpToPx(12, context), Dimens.dpToPx(12, context)).apply {
            marginStart = Dimens.dpToPx(36, context)
            topMargin = Dimens.dpToPx(16, context)
        })
        addView(descView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            // 48 = 36 + 12: the description starts right where the 12-wide icon ends, with no gap,
            // on the same 16 top offset.
            marginStart = Dimens.dpToPx(48, context)
            topMargin = Dimens.dpToPx(16, context)
        })

        ViewUtils.setCornerRadius(this, 4)

        setBackgroundResource(R.color.window_bg)
    }

    fun bind(profileItem: ProfileItem, glide: GlideRequests) {
        glide.load(profileItem.coverUrl()).into(coverView)
        glide.load(profileItem.catIconUrl()).into(catIconView)
        // The icon image is still requested before this check; a null or empty URL only hides the
        // view. Since descView's margin is fixed, a hidden icon leaves a 12-wide blank before the
        // description instead of moving it left.
        catIconView.visibility = if (profileItem.catIconUrl().isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        titleView.text = profileItem.title()
        descView.text = profileItem.desc(context)
    }

}
