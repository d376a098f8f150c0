package unnamed

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import pdb.app.base.R
import pdb.app.base.router.BasicCoverNameInfo
import pdb.app.base.wigets.AppTopBar

/**
 * The banner state of the community's locate action: shown or not, its text and the load state of
 * the location request. NONE and SUCCESS are the view model's states of it.
 */
data class LocateState(
    val text: String,
    val visible: Boolean = true,
    val loadState: AdLoadState = AdLoadState.NONE,
) {
    companion object {
        val NONE = LocateState("")
        val SUCCESS = LocateState("", loadState = AdLoadState.SUCCESS)
    }
}

/** What the server told about posting (saved by the community view model). */
object AppConfig {
    var config: Map<String, Any>? = null
        private set

    fun save(config: Map<String, Any>?) {
        this.config = config
    }
}

/** The board a new post goes to when none was picked: the server's default (empty id). */
fun defaultBoardInfo(): BasicCoverNameInfo = BasicCoverNameInfo("", "", null)

/** Puts the inbox action on a top bar. */
object AppTopBarBinder {
    fun bindData(appTopBar: AppTopBar, fragment: Fragment, stateOwner: LifecycleOwner, @ColorRes color: Int, onInbox: () -> Unit) {
        appTopBar.addActionIcon(R.id.appTopBaInboxAction, R.drawable.ic_chats, ContextCompat.getColor(fragment.requireContext(), color))
            .setOnClickListener { onInbox() }
    }
}

/** A rounded rectangle of [color], with an optional drop shadow. */
class RoundedBackground(color: Int, private val radius: Float) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    private val rect = RectF()
    private var inset = 0f

    /** Draws a shadow of [shadowRadius] offset by [dx], [dy]; [host] draws in software for it. */
    fun setShadow(shadowRadius: Float, dx: Float, dy: Float, shadowColor: Int, host: View) {
        paint.setShadowLayer(shadowRadius, dx, dy, shadowColor)
        inset = shadowRadius
        host.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        rect.set(bounds)
        rect.inset(inset / 2, inset / 2)
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
