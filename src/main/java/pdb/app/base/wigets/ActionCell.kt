package pdb.app.base.wigets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** A settings row: a title, a value text and an optional trailing view. */
class ActionCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    val titleView = TextView(context)
    val valueView = TextView(context).apply { gravity = Gravity.END }
    var trailingView: View? = null
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(valueView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setTitle(text: CharSequence) {
        titleView.text = text
    }

    fun setValue(text: String, highlight: Boolean = false) {
        valueView.text = text
        valueView.isSelected = highlight
    }

    /** Puts [view] at the row's end, in place of an earlier one. */
    fun options(view: View) {
        trailingView?.let { removeView(it) }
        trailingView = view
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setValueView(view: View) = options(view)

    /** Whether the row is marked as missing a value the profile needs. */
    var isMissing = false
        private set

    fun setValueMaxLine(lines: Int) {
        valueView.maxLines = lines
    }

    fun markMissing(missing: Boolean, showDot: Boolean) {
        isMissing = missing
    }

    fun markEmpty(empty: Boolean) {
        isMissing = empty
    }
}
