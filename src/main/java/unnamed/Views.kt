package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.view.View
import androidx.core.view.WindowCompat

/** Dips to pixels. */
fun Int.dpToPx(): Float = this * Resources.getSystem().displayMetrics.density

fun Context.isNightMode(): Boolean =
    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

/** Draws the window behind transparent status and navigation bars. */
fun Activity.applyTransparentBars() {
    WindowCompat.setDecorFitsSystemWindows(window, false)
    window.statusBarColor = Color.TRANSPARENT
    window.navigationBarColor = Color.TRANSPARENT
    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = !isNightMode()
}

/** A view's padding before window insets were added to it. */
data class InitialPadding(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    companion object {
        fun of(view: View) = InitialPadding(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
    }
}
