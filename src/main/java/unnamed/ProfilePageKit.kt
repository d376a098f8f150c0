package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.graphics.Color
import androidx.core.text.HtmlCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import pdb.app.base.wigets.AppTopBar
import pdb.app.common.UserContext
import pdb.app.repo.analysis.UserTyping
import pdb.app.repo.profile.LetterInfo

/** A load's state with its data (kept while reloading). */
data class Resource<T>(val status: AdLoadState, val data: T?) {
    fun data(): T? = data
    fun status(): AdLoadState = status
}

/** The kinds of content the server knows (collections, reports, sources). */
enum class ContentType(val text: String) { PROFILE("profile") }

typealias CollectionItemType = ContentType

enum class OnlineUserType { Profile }

/** A page whose list can scroll back to its top. */
interface ScrollToTop {
    fun scrollToTop()
}

/** The colours of the translation switch (text, background, icon). */
data class TranslationSwitcherStyle(val text: Color, val background: Color, val icon: Color)

/** An image span drawing [drawable] (or [res]). */
class IconSpan(context: Context, res: Int, drawable: Drawable? = null) :
    ImageSpan(drawable ?: context.getDrawable(res)!!, ALIGN_BASELINE)

/** A rounded [color] background with a soft shadow. */
class ShadowDrawable(color: Int, private val radius: Float) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }

    fun setShadow(blur: Float, dx: Float, dy: Float, shadowColor: Int, view: View) {
        paint.setShadowLayer(blur, dx, dy, shadowColor)
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun draw(canvas: Canvas) = canvas.drawRoundRect(RectF(bounds), radius, radius, paint)
    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(colorFilter: ColorFilter?) {}
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

/**
 * The main colour of a loaded cover: the bitmap's average colour, handed to [onColor] and kept
 * under [key] so the next visit starts with it.
 */
class PrimaryColorExtractor(private val fragment: Fragment, private val key: String, private val onColor: (Int) -> Unit) :
    RequestListener<Bitmap> {
    fun restoreCachedColor() {
        KVStore.getString(key)?.toIntOrNull()?.let(onColor)
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean) = false

    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        val color = Bitmap.createScaledBitmap(resource, 1, 1, true).getPixel(0, 0)
        KVStore.putString(key, color.toString())
        if (fragment.view != null) onColor(color)
        return false
    }
}

object ShareLinks {
    /** The web address of profile [id]. */
    fun profileUrl(id: String, name: String, subcategory: String?): String =
        android.net.Uri.Builder().scheme("https").authority("app.example").appendPath("profile").appendPath(id)
            .appendQueryParameter("name", name).apply { subcategory?.let { appendQueryParameter("subcategory", it) } }
            .build().toString()
}

object StatusBar {
    fun setImmersive(activity: Activity, immersive: Boolean) =
        WindowCompat.setDecorFitsSystemWindows(activity.window, !immersive)
}

/** Tints the top bar's icons with [colorRes]. */
object TopBarColorHelper {
    fun bind(bar: AppTopBar, fragment: Fragment, user: UserContext, colorRes: Int, onChanged: () -> Unit) {
        val tint = ColorStateList.valueOf(fragment.requireContext().getColor(colorRes))
        for (i in 0 until bar.childCount) (bar.getChildAt(i) as? ImageView)?.imageTintList = tint
        onChanged()
    }
}

/** A small cover and a title in the top bar, shown as the page scrolls. */
class TopBarTitleHelper(bar: AppTopBar, clickable: Boolean, title: String) {
    private val container = android.widget.LinearLayout(bar.context)
    private val cover = ImageView(bar.context)
    private val title = TextView(bar.context).apply { text = title }

    init {
        val size = 24.dp
        container.addView(cover, ViewGroup.LayoutParams(size, size))
        container.addView(this.title)
        container.isClickable = clickable
        bar.addView(container, 1)
    }

    fun cover(): ImageView = cover
    fun title(): TextView = title
    fun container(): View = container
}

/** Shows a favourite's state: the filled icon when [saved], and the count. */
fun bindFavoriteState(saved: Boolean, count: Int, icon: ImageView, countView: TextView) {
    icon.isSelected = saved
    icon.alpha = if (saved) 1f else 0.6f
    countView.text = count.toString()
}

fun colorStateListOf(color: Int): ColorStateList = ColorStateList.valueOf(color)

inline fun <T, R> T.convert(block: (T) -> R): R = block(this)

val Double.dp: Int get() = (this * android.content.res.Resources.getSystem().displayMetrics.density).toInt()

val Int.dpF: Float get() = dpf

fun Double.dpDoubleToPx(context: Context?): Int =
    (this * (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics.density).toInt()

/** True when the user may post on the board now; else the board's join/ban toast shows. */
fun BoardInfo.ensureJoined(context: Context, constant: String): Boolean = ReplyChecker.checkCanReply(this, context, constant)

fun View.fadeIn() {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).start()
}

inline fun String?.ifNullOrEmpty(fallback: () -> String): String = if (isNullOrEmpty()) fallback() else this

fun LetterInfo.isInDebate(): Boolean = inDebate

private const val KEY_TRANSLATION = "translationEnabled"

fun isTranslationEnabled(): Boolean = KVStore.getBoolean(KEY_TRANSLATION, false)

fun setTranslationEnabled(enabled: Boolean) = KVStore.putBoolean(KEY_TRANSLATION, enabled)

/** Leaves the page: pops the top page, or closes the activity on its first. */
fun Fragment.navigateBack(delay: Int) = backActivity()

/** "INTJ (Four Letter)" labels of [personalities]. */
fun personalityLabels(personalities: List<UserTyping>?): List<String> =
    personalities.orEmpty().map { "${it.personality} (${it.system})" }

/** The name in the user's language, or null when there is none. */
fun Map<String, String>.pickLocalized(): String? = localized().ifEmpty { null }

fun View.playClickAnim(lifecycle: Lifecycle) {
    animate().scaleX(0.9f).scaleY(0.9f).setDuration(80).withEndAction { animate().scaleX(1f).scaleY(1f).setDuration(80).start() }.start()
}

/** Opens [fragment] over the current page; back returns. */
fun Fragment.push(fragment: Fragment, exitAnim: Boolean = false) = requireActivity().pushPage(fragment)

fun FragmentActivity.pushPage(fragment: Fragment) = openFragment(fragment)

fun View.roundCorners(radiusDp: Int) = clipCorners(radiusDp)

fun View.roundTopCorners(radius: Float) {
    outlineProvider = object : android.view.ViewOutlineProvider() {
        override fun getOutline(view: View, outline: android.graphics.Outline) =
            outline.setRoundRect(0, 0, view.width, view.height + radius.toInt(), radius)
    }
    clipToOutline = true
}

/** Shows [html] (the wiki's rich text). */
fun TextView.setRichText(html: String?) {
    text = HtmlCompat.fromHtml(html.orEmpty(), HtmlCompat.FROM_HTML_MODE_COMPACT)
}

/** The address to open in the in-app browser. */
fun String.toBrowserUrl(): String = this

fun Int.toPercentText(): String = "$this%"
