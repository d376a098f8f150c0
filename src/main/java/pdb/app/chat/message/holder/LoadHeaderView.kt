/*
 * A full-width frame that centers a LoadingView tinted gray_01, which the load header holder shows
 * or hides by load state.
 */
package pdb.app.chat.message.holder

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import pdb.app.base.R
import pdb.app.base.wigets.LoadingView
import unnamed.ViewKit

class LoadHeaderView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0
) : FrameLayout(context, attributeSet, style) {

    companion object {
        val loadingStyle = LoadingView.DEFAULT_STYLE
    }

    val loadingView = LoadingView(context).apply {
        setColor(ViewKit.getColorCompat(context, R.color.gray_01))
    }

    init {
        // Wrap-content with center gravity keeps the indicator in the middle of the frame,
        // whatever padding the holder sets.
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            .apply {
                gravity = Gravity.CENTER
            }
        )
    }
}
