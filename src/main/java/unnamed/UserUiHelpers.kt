package unnamed

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewOutlineProvider
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commit
import pdb.app.base.ui.BaseActivity


fun Fragment.dpToPx(value: Number): Int = (value.toFloat() * resources.displayMetrics.density).toInt()

fun dp2px(value: Int, context: Context?): Int =
    (value * (context?.resources ?: Resources.getSystem()).displayMetrics.density).toInt()

fun Fragment.getColorCompat(res: Int): Int = ContextCompat.getColor(requireContext(), res)
fun View.getColorCompat(res: Int): Int = ContextCompat.getColor(context, res)
fun Fragment.requireColor(res: Int): Int = getColorCompat(res)
fun Context.resolveColor(res: Int): Int = ContextCompat.getColor(this, res)

/** Rounds the view's corners ([radiusDp] in dips; -1 for a circle). */
fun View.clipCorners(radiusDp: Int) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val r = if (radiusDp < 0) minOf(view.width, view.height) / 2f else radiusDp.dp.toFloat()
            outline.setRoundRect(0, 0, view.width, view.height, r)
        }
    }
    clipToOutline = true
}

/** A foreground that masks a view's corners with [color]. */
class RoundCornerMaskDrawable(val radius: Int, val color: Int) : Drawable() {
    override fun draw(canvas: Canvas) {}
    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

/** Shows [fragment] as this page activity's content. */
fun FragmentActivity.setFragment(fragment: Fragment) {
    supportFragmentManager.commit { replace(BaseActivity.CONTAINER_ID, fragment) }
}

/** Opens [fragment] over this activity's content; back returns. */
fun FragmentActivity.openFragment(fragment: Fragment) {
    supportFragmentManager.commit {
        replace(BaseActivity.CONTAINER_ID, fragment)
        addToBackStack(null)
    }
}

fun Fragment.navigateTo(fragment: Fragment) = requireActivity().openFragment(fragment)

/** Goes back a page (closes the activity on its first page). */
fun Fragment.backActivity() {
    val fm = requireActivity().supportFragmentManager
    if (fm.backStackEntryCount > 0) fm.popBackStack() else requireActivity().finish()
}

/** An activity that can turn its guard (the app-lock screen on return) off while a picker is open. */
interface GuardedActivity {
    fun setGuardEnabled(enabled: Boolean)
}
