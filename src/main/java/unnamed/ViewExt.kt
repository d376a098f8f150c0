package unnamed

import android.content.Context
import android.view.View
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import java.text.DecimalFormat
import kotlin.math.roundToInt

/** Dips to whole pixels. */
val Int.dp: Int
    get() = dpToPx().roundToInt()

/** Dips to pixels. */
val Int.dpf: Float
    get() = dpToPx()

fun Int.dpToPx(context: Context): Int = (this * context.resources.displayMetrics.density).roundToInt()

fun Int.dpToPxF(context: Context): Float = this * context.resources.displayMetrics.density

object DimenUtils {
    fun dp(value: Int): Int = value.dp
}

/** This colour with its alpha set to [alpha] (0..1). */
fun Int.withAlpha(alpha: Float): Int = (this and 0x00FFFFFF) or ((alpha * 255).roundToInt().coerceIn(0, 255) shl 24)

object NumberUtils {
    /** A count for display; with [short], 1200 becomes 1.2K and 3400000 becomes 3.4M. */
    fun format(value: Int, short: Boolean): String {
        if (!short || value < 1000) return value.toString()
        val one = DecimalFormat("0.#")
        return if (value < 1_000_000) one.format(value / 1000.0) + "K" else one.format(value / 1_000_000.0) + "M"
    }

    fun withAlpha(color: Int, alpha: Float): Int = color.withAlpha(alpha)
}

object ViewUtils {
    fun setVisibility(view: View, visibility: Int) {
        view.visibility = visibility
    }

    fun setText(view: TextView, text: CharSequence?) {
        view.text = text
    }

    fun getColor(context: Context, @ColorRes res: Int): Int = ContextCompat.getColor(context, res)

    fun color(context: Context, @ColorRes res: Int): Int = ContextCompat.getColor(context, res)

    /** Clips [view] to corners of [radiusDp] dips; -1 clips it to a circle. */
    fun setCornerRadius(view: View, radiusDp: Int) {
        view.outlineProvider = object : android.view.ViewOutlineProvider() {
            override fun getOutline(v: View, outline: android.graphics.Outline) {
                if (radiusDp < 0) outline.setOval(0, 0, v.width, v.height)
                else outline.setRoundRect(0, 0, v.width, v.height, radiusDp * v.resources.displayMetrics.density)
            }
        }
        view.clipToOutline = true
    }

    /** The platform's pressed highlight over [view]. */
    fun setRipple(view: View) = ViewKit.applyClickEffect(view)
    fun gone(view: View) {
        view.visibility = View.GONE
    }

    fun setBottomPadding(view: View, dp: Int) = view.updatePadding(bottom = dp.dp)

    fun resize(view: View, height: Int) = view.updateLayoutParams { this.height = height }
}

fun View.show() {
    alpha = 1f
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/** Fades the view out over 300 ms (it stays laid out). */
fun View.fadeOut() {
    animate().alpha(0f).setDuration(300).start()
}

fun Fragment.resolveColor(@ColorRes res: Int): Int = ContextCompat.getColor(requireContext(), res)

fun TabLayout.selectTabAt(index: Int) {
    getTabAt(index)?.let { selectTab(it) }
}

/** True when both lists have the same size and [same] holds for each pair at one index. */
fun <T> List<T>.isSame(other: List<T>, same: (T, T) -> Boolean): Boolean =
    size == other.size && indices.all { same(this[it], other[it]) }

/** This string, or what [fallback] gives when it is null. */
fun String?.orElse(fallback: () -> String): String = this ?: fallback()
