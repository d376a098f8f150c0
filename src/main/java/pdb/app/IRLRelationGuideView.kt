package pdb.app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A guide over the home screen: dims everything but [setRegion], where it draws the target's
 * picture ([setTargetBitmap]). A tap hides it and calls [onDismiss].
 */
class IRLRelationGuideView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    private val onDismiss: () -> Unit,
) : View(context, attrs, defStyleAttr) {

    private var target: Bitmap? = null
    private var region: Rect? = null

    fun setTargetBitmap(bitmap: Bitmap) {
        target = bitmap
        invalidate()
    }

    fun setRegion(rect: Rect) {
        region = rect
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.argb(160, 0, 0, 0))
        val bitmap = target ?: return
        val rect = region ?: return
        canvas.drawBitmap(bitmap, null, rect, null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            visibility = GONE
            onDismiss()
        }
        return true
    }
}
