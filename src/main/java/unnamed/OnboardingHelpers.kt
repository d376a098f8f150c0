package unnamed

import android.content.Context
import androidx.annotation.ColorRes
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import coil.compose.AsyncImage
import java.util.Locale
import pdb.app.base.R
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show
import pdb.app.personality.api.Planet
import pdb.app.repo.Personality

/** The colour [id] of this context's theme. */
fun Context.colorOf(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

fun Context.color(@ColorRes id: Int): Int = colorOf(id)

/** An analytics event; here it goes to the log, as Track's do. */
fun trackEvent(name: String) = logEvent(name)

/** A lazy value for the main thread only. */
fun <T> fastLazy(init: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, init)

inline fun String.filterText(predicate: (Char) -> Boolean): String = filter(predicate)

/** Toasts a failure: the server's message for a failed call, else the throwable's. */
fun Throwable.showErrorToast() {
    logError()
    val text = (this as? ApiException)?.error?.let { it.message ?: it.code } ?: message ?: javaClass.simpleName
    runCatching { AppToast.show(text) }
}

/** The user's four-letter type [personality] (e.g. "INFP") with its planet [id]. */
fun createPersonality(id: String, personality: String) = Personality(id, "Four Letter", personality)

/** These personalities with the four-letter type replaced by [planet]'s, which goes last. */
fun List<Personality>?.withFourLetter(planet: Planet): List<Personality> =
    orEmpty().filterNot { it.isFourLetter() } + createPersonality(planet.id, planet.personality)

/** Calls [block] with every event of this lifecycle. */
fun Lifecycle.observeEvents(block: (Lifecycle.Event) -> Unit) {
    addObserver(LifecycleEventObserver { _, event -> block(event) })
}

/** The app's selection colours of text fields. */
@Composable
fun textSelectionColors(): TextSelectionColors {
    val green = colorResource(R.color.pbdgreen_04)
    return TextSelectionColors(handleColor = green, backgroundColor = green.copy(alpha = 0.4f))
}

/** Images loaded from the server. */
object RemoteImages {
    /** An image loaded from [url], cropped to [modifier]'s size. */
    @Composable
    fun RemoteImage(url: String, modifier: Modifier) {
        AsyncImage(
            model = url,
            contentDescription = null,
            modifier = modifier,
            placeholder = ColorPainter(colorResource(R.color.common_placeholder_color)),
            contentScale = ContentScale.Crop,
        )
    }
}

/** Dips to pixels in [context]. */
fun Int.dp(context: Context): Int = (this * context.resources.displayMetrics.density + 0.5f).toInt()

fun Int.dpF(context: Context): Float = dpToPxF(context)
