package pdb.app.base.wigets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import unnamed.dp2px

/** A small count badge: a round, filled count with a ring; hidden at 0. */
class BadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    androidx.appcompat.widget.AppCompatTextView(context, attrs) {
    var count = 0
        private set

    init {
        gravity = Gravity.CENTER
        textSize = 10f
        val pad = dp2px(4, context)
        setPadding(pad, 0, pad, 0)
        visibility = GONE
    }

    fun setCount(count: Int) {
        this.count = count
        text = if (count > 0) count.toString() else ""
        visibility = if (count > 0) VISIBLE else GONE
    }

    /** The badge's fill, text and ring colours. */
    fun setColors(fill: Int, textColor: Int, ring: Int) {
        setTextColor(textColor)
        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 100f
            color = ColorStateList.valueOf(fill)
            setStroke(dp2px(1, context), ring)
        }
    }
}
