package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Size
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.drawToBitmap
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.viewbinding.ViewBinding
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import pdb.app.base.web.WebBrowserActivity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

object GsonProvider {
    private val gson = Gson()

    fun get(): Gson = gson
}

object KeyboardUtils {
    fun hide(activity: Activity?) {
        val view = activity?.currentFocus ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }
}

object LiveDataCombiner {
    /** A LiveData of [combine] over the latest values of [a] and [b]. */
    fun <A, B, R> combine(a: LiveData<A>, b: LiveData<B>, combine: (A?, B?) -> R): LiveData<R> =
        MediatorLiveData<R>().apply {
            addSource(a) { value = combine(it, b.value) }
            addSource(b) { value = combine(a.value, it) }
        }
}

object SystemBars {
    fun statusBarHeight(): Int = systemDimen("status_bar_height")
}

private fun systemDimen(name: String): Int {
    val res = Resources.getSystem()
    val id = res.getIdentifier(name, "dimen", "android")
    return if (id > 0) res.getDimensionPixelSize(id) else 0
}

/** The navigation bar's height. */
fun bottomInset(): Int = systemDimen("navigation_bar_height")

/** The height of the space kept under content above a bottom inset of [inset]. */
fun spaceHeight(inset: Int): Int = inset



/** Logs a failure of the flow instead of letting it crash the collector. */
fun <T> Flow<T>.catchErrors(): Flow<T> = catch { it.logError() }

/** Closes the screen this fragment is on. */
fun Fragment.closePage() {
    activity?.finish()
}

/** The size of the story editor's label area, which label positions are relative to. */
var maskEditorSize: Size = Size(0, 0)

fun openExternalLink(context: Context, url: String) {
    runCatching { WebBrowserActivity.start(context, url) }
}

/** Whether [a] and [b] hold the same items by [same]. */
fun <T> areSameContent(a: List<T>, b: List<T>, same: (T, T) -> Boolean): Boolean =
    a.size == b.size && a.indices.all { same(a[it], b[it]) }

fun View.captureBitmap(): Bitmap = drawToBitmap()

/** Rounds the view's corners by [radiusDp]. */
fun View.setClipRadius(radiusDp: Int) = clipCorners(radiusDp)

fun View.setHeight(height: Int) = updateLayoutParams { this.height = height }

/** A page of the story editor: its story and, when it could be drawn, the page's picture. */
data class PageSnapshot(val item: StoryItem, val bitmapOverride: Bitmap?)

/** A [MessageAlert] whose buttons report to [onClickListener]. */
class ConfirmDialog(context: Context, title: String, content: String, onClickListener: (View) -> Unit) :
    MessageAlert(context, title, content, View.OnClickListener(onClickListener)) {
    class Button(id: Int, text: String, color: Int = 0, backgroundColor: Int = -1, important: Boolean = false) :
        ButtonSpec(id, text, color, backgroundColor, important)
}
