package pdb.app.base.wigets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import unnamed.Badge
import unnamed.dpToPx

/**
 * The home screen's bottom tab bar: one cell per [TabItem] (icon, title and badge), the selected
 * one highlighted. A tap on a cell goes to the click listener with the cell (its id is the tab id).
 */
class LottieBottomNavBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    data class TabItem(
        val id: Int,
        val iconResId: Int,
        val pagePath: String,
        val lightAnimationAsset: String,
        val darkAnimationAsset: String,
        val title: String,
    )

    private var tabs: List<TabItem> = emptyList()
    private var onTabClick: ((View) -> Unit)? = null
    private var onTabLongClick: ((View) -> Boolean)? = null
    private val badges = HashMap<Int, Badge?>()
    var selectedId: Int? = null
        private set

    init {
        orientation = HORIZONTAL
    }

    fun setTabs(tabs: List<TabItem>) {
        this.tabs = tabs
        removeAllViews()
        tabs.forEach { tab ->
            addView(cell(tab), LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        refreshCells()
    }

    fun setItems(items: List<TabItem>, onTabClick: (View) -> Unit, onTabLongClick: (View) -> Boolean) {
        setListeners(onTabClick, onTabLongClick)
        if (items != tabs) setTabs(items)
    }

    fun setListeners(onTabClick: (View) -> Unit, onTabLongClick: (View) -> Boolean) {
        this.onTabClick = onTabClick
        this.onTabLongClick = onTabLongClick
    }

    private fun cell(tab: TabItem) = LinearLayout(context).apply {
        id = tab.id
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setPadding(0, 6.dpToPx().toInt(), 0, 6.dpToPx().toInt())
        addView(FrameLayout(context).apply {
            addView(ImageView(context).apply { setImageResource(tab.iconResId) }, FrameLayout.LayoutParams(24.dpToPx().toInt(), 24.dpToPx().toInt()))
            addView(TextView(context).apply {
                tag = BADGE
                setTextColor(Color.WHITE)
                textSize = 9f
                setBackgroundColor(Color.RED)
            }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.TOP))
        })
        addView(TextView(context).apply { text = tab.title; textSize = 11f })
        setOnClickListener { v -> onTabClick?.invoke(v) }
        setOnLongClickListener { v -> onTabLongClick?.invoke(v) ?: false }
    }

    private fun refreshCells() {
        tabs.forEach { tab ->
            val cell = findViewById<View>(tab.id) ?: return@forEach
            cell.isSelected = tab.id == selectedId
            cell.alpha = if (tab.id == selectedId) 1f else 0.5f
            val badge = badges[tab.id]
            cell.findViewWithTag<TextView>(BADGE).apply {
                visibility = if (badge == null) GONE else VISIBLE
                text = if (badge?.showNumber == true) badge.count.toString() else ""
            }
        }
    }

    /** Highlights the tab [id]; with [notify] the tap listener shows it too. False when no such tab. */
    fun selectItem(id: Int, notify: Boolean): Boolean {
        val cell = findViewById<View>(id)?.takeIf { v -> tabs.any { it.id == v.id } } ?: return false
        if (notify && onTabClick != null) onTabClick?.invoke(cell) else select(id)
        return true
    }

    /** Highlights the tab [id] only. */
    fun select(id: Int) {
        selectedId = id
        refreshCells()
    }

    fun setSelectedIndex(index: Int) {
        tabs.getOrNull(index)?.let { select(it.id) }
    }

    /** Selects the tab [id] and shows it. */
    fun updateSelectedTab(id: Int) {
        selectItem(id, true)
    }

    fun setBadge(id: Int, badge: Badge?) {
        badges[id] = badge
        refreshCells()
    }

    fun badgeOf(id: Int): Badge? = badges[id]

    /** Shows the picture at [url] as the icon of the tab [id]. */
    fun setTabImage(id: Int, url: String) {
        val icon = (findViewById<ViewGroup>(id)?.getChildAt(0) as? ViewGroup)?.getChildAt(0) as? ImageView ?: return
        Glide.with(this).load(url).circleCrop().into(icon)
    }

    private companion object {
        const val BADGE = "badge"
    }
}
