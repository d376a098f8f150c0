/*
 * Builds a horizontal, centered row holding a 16-by-16 icon and a small label 2 to its right,
 * padded by 6 on every side; nothing here sets content, so callers fill icon and textView.
 */
package pdb.app.inbox.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.view.setPadding
import pdb.app.base.ui.PDBImageView
import pdb.app.base.wigets.PBDTextView
import unnamed.Dimens

class AwardThankView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0
) : LinearLayout(
    context, attributeSet, style
) {
    val icon = PDBImageView(context)
    val textView = PBDTextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        addView(icon, LayoutParams(Dimens.dp(16), Dimens.dp(16)))
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = Dimens.dp(2)
        })

        textView.textSize = 12f
        // Line height is set apart from the 12f text size, as the pixel value Dimens.toPixels
        // gives for 16.8 in this context.
        textView.lineHeight = Dimens.toPixels(16.8, context)
        setPadding(Dimens.dp(6))
    }
}
