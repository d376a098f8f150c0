package pdb.app.base.wigets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

/**
 * A tab layout that can draw a hairline under its tabs.
 */
class DividerTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : TabLayout(context, attrs) {

    private var showDivider = true
    private val paint = Paint().apply { color = 0x1F000000 }

    init {
        setWillNotDraw(false)
    }

    fun setShowDivider(show: Boolean) {
        showDivider = show
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showDivider) canvas.drawRect(0f, height - 1f, width.toFloat(), height.toFloat(), paint)
    }
}
