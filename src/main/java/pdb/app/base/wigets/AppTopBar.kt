package pdb.app.base.wigets

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import unnamed.dp2px

/**
 * A screen's top bar: its content view (the child given in the layout) and action icons after it.
 */
class AppTopBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private var clickListener: OnClickListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /** The view the layout put in the bar. */
    val contentView: View
        get() = getChildAt(0)

    /** Receives taps on the action icons. */
    fun setClickListener(listener: OnClickListener) {
        clickListener = listener
        // The layout's own icons (with ids) report their taps too.
        for (i in 0 until childCount) getChildAt(i).takeIf { it is ImageView && it.id != NO_ID }
            ?.setOnClickListener { v -> listener.onClick(v) }
    }

    /** Adds an action icon tinted [color]; a tap goes to the bar's click listener. */
    fun addActionIcon(@IdRes id: Int, @DrawableRes drawableRes: Int, color: Int): ImageView {
        val size = dp2px(48, context)
        val icon = ImageView(context).apply {
            this.id = id
            setImageResource(drawableRes)
            imageTintList = ColorStateList.valueOf(color)
            scaleType = ImageView.ScaleType.CENTER
            setOnClickListener { v -> clickListener?.onClick(v) }
        }
        addView(icon, LayoutParams(size, size))
        return icon
    }

    private var titleView: TextView? = null

    /** Shows [text] as the bar's title, after its content. */
    fun setTitle(text: CharSequence) {
        (titleView ?: TextView(context).also {
            titleView = it
            addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }).text = text
    }

    /** Adds [view] at the bar's end; its taps go to the bar's click listener. */
    fun addEndView(view: View) {
        view.setOnClickListener { v -> clickListener?.onClick(v) }
        addView(view)
    }
}
