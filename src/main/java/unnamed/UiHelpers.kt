package unnamed

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import java.util.Locale


fun dp(value: Int): Int = value.dp

fun dpInt(value: Int): Int = value.dp

fun dpToPx(value: Int): Int = value.dp


fun screenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

fun Fragment.getColorInt(colorRes: Int): Int = ContextCompat.getColor(requireContext(), colorRes)

fun Fragment.colorRef(colorRes: Int): Int = getColorInt(colorRes)

fun Context.getColorCompat(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/** [text] drawn in [color]. */
fun coloredText(text: String, color: Color): AnnotatedString = buildAnnotatedString {
    withStyle(SpanStyle(color = color)) { append(text) }
}

object DensityUtil {
    fun toPx(dp: Int): Float = dp.dpToPx()
    fun toPx(dp: Double): Float = (dp * Resources.getSystem().displayMetrics.density).toFloat()
}

object ColorUtil {
    fun resolveColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}

/** Picks the text of the device language from a map of language code to text, else English. */
object I18nUtil {
    fun localize(i18n: Map<String, String>): String =
        i18n[Locale.getDefault().language] ?: i18n["en"] ?: i18n.values.firstOrNull().orEmpty()

    fun localized(i18n: Map<String, String>): String = localize(i18n)

    /** Whether names show in the device's language where the server gives them. */
    val enabled: State<Boolean> = mutableStateOf(true)
}

fun i18nEnabledState(): State<Boolean> = I18nUtil.enabled

fun Map<String, String>.localized(): String = I18nUtil.localize(this)

/** Analytics event; goes to the log. */
fun logEvent(name: String) = AppLog.info("Track", name)

object Tracker {
    fun logEvent(name: String) = unnamed.logEvent(name)
}

/** Per-user flags kept on the device. */
typealias LocalStore = KVStore

/** Build-time switches. */
object AppFlags {
    /** Debug switch that lifts the IRL "see more" limit; off in this build. */
    fun ignoreSeeMoreIRL(): Boolean = false
}

/** The state of a player or a list load. */
enum class PlayerState { NONE, LOADING, SUCCESS, EMPTY, ERROR, NO_MORE }

typealias LoadState = PlayerState

/** A value to be handled once. */
class OnceEvent<T>(private val value: T) {
    private var handled = false

    fun take(): T? = if (handled) null else value.also { handled = true }
}

fun <T> OnceEvent<T>?.handle(block: (T) -> Unit) {
    this?.take()?.let(block)
}

fun <T> OnceEvent<T>?.onOnceChanged(block: T.() -> Unit) = handle { it.block() }

/** A rounded solid background whose colour can be changed. */
class TintableDrawable : android.graphics.drawable.GradientDrawable() {
    fun setSolidColor(color: Int) = setColor(color)
}

/** Font weights for PBDTextView.setFontWeight. */
object FontWeight {
    const val Regular = 400
    const val SemiBold = 600
}
