package unnamed

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.manager.Lifecycle
import com.bumptech.glide.manager.LifecycleListener
import com.bumptech.glide.manager.RequestManagerTreeNode
import kotlin.math.roundToInt

/** The app's Glide request manager. */
typealias GlideRequests = CustomGlideRequests

object GlideApp {
    private val always = object : Lifecycle {
        override fun addListener(listener: LifecycleListener) = listener.onStart()
        override fun removeListener(listener: LifecycleListener) {}
    }
    private val noTree = RequestManagerTreeNode { emptySet() }

    /** Requests of [context] that live as long as the process. */
    fun with(context: Context): GlideRequests =
        CustomGlideRequests(Glide.get(context), always, noTree, context.applicationContext)
}

object Dimens {
    fun dp(value: Int): Int = value.dp

    fun dpToPx(value: Int, context: Context): Int = value.dpToPx(context)

    fun toPixels(value: Double, context: Context): Int = (value * context.resources.displayMetrics.density).roundToInt()
}

object Formats {
    /** A count for display: 1200 is 1.2K, 3400000 is 3.4M. */
    fun formatCount(count: Int): String = NumberUtils.format(count, true)
}

/** A subcategory a message shares. */
data class SubcategoryItem(
    val id: String,
    private val title: String,
    private val cover: String? = null,
    private val catIcon: String? = null,
    private val labels: List<String>? = null,
) {
    fun coverUrl(): String? = cover
    fun catIconUrl(): String? = catIcon
    fun title(context: Context): String = title
    fun label(): List<String>? = labels
}
