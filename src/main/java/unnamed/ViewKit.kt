/*
 * Gathers view and dimension helpers for the chat rows. ViewKit sizes, clips and highlights views,
 * partly by handing off to ViewUtils and ContextCompat, and DimensionUtils offers the Int.dp
 * conversions as an object. The top-level functions read the screen width, the current activity
 * and colours. Fragment.launch ties a coroutine to the fragment's view lifecycle, so the coroutine
 * is cancelled when that view is destroyed.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** View helpers of the chat rows. */
object ViewKit {
    fun setLayoutSize(view: View, width: Int, height: Int) {
        // Existing layout params are reused, so their type and other fields are kept. Only a view
        // with no params gets new RecyclerView.LayoutParams.
        view.layoutParams = (view.layoutParams ?: androidx.recyclerview.widget.RecyclerView.LayoutParams(width, height)).apply {
            this.width = width
            this.height = height
        }
    }

    /** Clips [view] to rounded corners of [dp] dips. */
    fun setCornerRadius(view: View, dp: Int) = ViewUtils.setCornerRadius(view, dp)

    fun setTextOrGone(view: TextView, text: CharSequence?) {
        view.text = text
        // A null or empty text sets the view to GONE, so it takes no space in the row.
        view.isVisible = !text.isNullOrEmpty()
    }

    fun getColorCompat(context: Context, @ColorRes res: Int): Int = ContextCompat.getColor(context, res)

    /** The platform's pressed highlight over [view]. */
    fun applyClickEffect(view: View) {
        val value = TypedValue()
        // The resolve fails when the theme lacks the attribute, and the foreground is then left
        // unchanged.
        if (view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
            view.foreground = ContextCompat.getDrawable(view.context, value.resourceId)
        }
    }
}

object DimensionUtils {
    fun dp(value: Int): Int = value.dp

    fun dpToPx(value: Int, context: Context): Int = value.dpToPx(context)
}

/** Dips to pixels. */
val Int.px: Float
    get() = dpToPx()

/**
 * Reads the system resources rather than an activity's, so no Context is needed.
 */
fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

fun currentActivity(): Activity? = ActivityTracker.current()

fun resolveColor(context: Context, @ColorRes res: Int): Int = ContextCompat.getColor(context, res)

fun Fragment.colorOf(@ColorRes res: Int): Int = ContextCompat.getColor(requireContext(), res)


/** Runs [block] while the fragment's view lives. */
fun Fragment.launch(block: suspend CoroutineScope.() -> Unit): Job = viewLifecycleOwner.lifecycleScope.launch(block = block)
