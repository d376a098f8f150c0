/*
 * Small views for the profile page: a two-tab strip, a menu of add actions, an add button, a
 * styled count, a personality label line and an online-users frame. PeekTabView keeps its tab
 * names, counts and selection in fields and redraws both tabs from them through refresh after each
 * setter, so the setters may be called in any order. Tab taps and programmatic selection both
 * reach the one tab-click listener, told apart by its animate flag. Expansion is only stored and
 * passed on to the progress and expand-changed listeners.
 */
package pdb.app.user.profile

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.TextStyle
import androidx.lifecycle.Lifecycle
import unnamed.OnlineUserType

/** The profile page's two tabs (personality, community) with their counts; it expands over the page. */
class PeekTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val tabOne = TextView(context)
    private val tabTwo = TextView(context)
    /**
     * Index 0 is tab one and index 1 is tab two; refresh reads names and counts by the same index.
     */
    private val names = arrayOf("", "")
    /**
     * -1 means no count is shown, so both tabs show only their names until setCounts runs.
     */
    private val counts = intArrayOf(-1, -1)
    /**
     * True while tab one is selected; refresh dims whichever tab this does not point at.
     */
    private var firstSelected = true
    private var expanded = false
    private var tabClick: ((Boolean, Boolean) -> Unit)? = null
    private var progressListener: ((Float) -> Unit)? = null
    private var expandChanged: (() -> Unit)? = null

    /** Whether the user picked a tab by hand. */
    var hasManualTap = false
        private set

    init {
        // Zero width with weight 1f gives each tab half of the row, whatever its text length.
        addView(tabOne, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(tabTwo, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        // A tap sets hasManualTap and reports animate = true, but it does not change
        // firstSelected; the highlight moves only when setTabOneSelected is called.
        tabOne.setOnClickListener { hasManualTap = true; tabClick?.invoke(true, true) }
        tabTwo.setOnClickListener { hasManualTap = true; tabClick?.invoke(false, true) }
    }

    private fun refresh() {
        listOf(tabOne, tabTwo).forEachIndexed { i, tab ->
            tab.text = if (counts[i] >= 0) "${names[i]} ${counts[i]}" else names[i]
            // (i == 0) == firstSelected holds for tab one when it is selected and for tab two when
            // it is not, so exactly one tab is at full opacity and the other is at 0.5.
            tab.alpha = if ((i == 0) == firstSelected) 1f else 0.5f
        }
    }

    fun attach(root: ViewGroup, topBar: View) {}
    fun isExpanded(): Boolean = expanded
    fun isFirstTabSelected(): Boolean = firstSelected
    /**
     * Only the bottom padding is replaced; the other three sides keep their current values.
     */
    fun setBottomInset(inset: Int) = setPadding(paddingLeft, paddingTop, paddingRight, inset)

    /** -1 hides a tab's count. */
    fun setCounts(one: Int, two: Int, first: Boolean = false) {
        // Both counts are replaced together, then refresh redraws both labels.
        counts[0] = one
        counts[1] = two
        refresh()
    }

    fun setExpandProgress(progress: Float) {
        // Only forwards the value; the expanded flag is not touched, so isExpanded keeps the value
        // from the last setExpanded.
        progressListener?.invoke(progress)
    }

    fun setExpanded(expanded: Boolean) {
        // The flag is stored before the listeners run, so a listener that reads isExpanded sees
        // the new value; progress then snaps to 1 or 0.
        this.expanded = expanded
        progressListener?.invoke(if (expanded) 1f else 0f)
        expandChanged?.invoke()
    }

    fun setExpendProgressListener(listener: (Float) -> Unit) {
        progressListener = listener
    }

    fun setOnExpendChanged(listener: () -> Unit) {
        expandChanged = listener
    }

    /** [listener] gets (tab one?, animate). */
    fun setTabClickListener(listener: (Boolean, Boolean) -> Unit) {
        tabClick = listener
    }

    fun setTabOneName(name: String) {
        names[0] = name
        refresh()
    }

    fun setTabTwoName(name: String) {
        names[1] = name
        refresh()
    }

    fun setTabOneSelected(selected: Boolean) {
        firstSelected = selected
        refresh()
        // Redraws before notifying; the listener gets animate = false, and hasManualTap is left as
        // it was.
        tabClick?.invoke(selected, false)
    }
}

/** The add button's menu: community post (imgCd) and personality vote (imgPa). */
class ProfileFabMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Only VISIBLE counts as showing; INVISIBLE and GONE both read as not showing.
     */
    fun isShowing(): Boolean = visibility == View.VISIBLE
    fun dismiss() {
        visibility = View.GONE
    }

    fun setClickListener(listener: OnClickListener) {
        // Only the children present at call time get the listener, and all of them share it, so it
        // must tell the items apart by the clicked view.
        for (i in 0 until childCount) getChildAt(i).setOnClickListener(listener)
    }
}

/** The floating add button. */
class FabAddView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    fun resetIcon() {
        rotation = 0f
    }
}

/** A count shown in a text style. */
class StyledCountView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    /**
     * Starts from a default TextStyle; each setTextStyle builds on the style left by the one
     * before.
     */
    private var style = TextStyle()

    fun setTextStyle(block: TextStyle.() -> TextStyle) {
        // The block receives the current style and returns the new one, so successive calls
        // accumulate.
        style = style.block()
        setTextColor(style.color.toArgb())
        // Only sp sizes are applied, and textSize takes its value as sp; a size in any other unit
        // leaves the text size unchanged.
        if (style.fontSize.isSp) textSize = style.fontSize.value
    }
}

/** The personalities voted for a profile, as labels. */
class PersonalityLabelsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun bindPersonalities(labels: List<String>) {
        // Labels are separated by two spaces; an empty list gives empty text.
        text = labels.joinToString("  ")
    }
}

/** Who else is on a page now (none are reported by the server yet: stays empty). */
class OnlineUsersView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun bind(type: OnlineUserType, id: String, lifecycle: Lifecycle) {}
}
