package pdb.app.base.wigets.guide

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView

/** A first-time guide over a screen: shows its items' tips one after another, then leaves. */
class GuideView(context: Context) : FrameLayout(context) {
    /** One step: [view] is shown next to [anchor]; a tap runs [onClick]. */
    class Item(val key: String, val anchor: View, val view: View, val onClick: () -> Unit = {})

    private var items: List<Item> = emptyList()
    private var index = -1

    /** Puts the guide over [parent]; [onDone] runs as it attaches. */
    fun attach(parent: ViewGroup, onDone: () -> Unit): GuideView {
        parent.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        onDone()
        return this
    }

    fun show(items: List<Item?>) {
        this.items = items.filterNotNull()
        next()
    }

    fun next() {
        removeAllViews()
        index++
        val item = items.getOrNull(index) ?: return (parent as? ViewGroup)?.removeView(this) ?: Unit
        val location = IntArray(2).also { item.anchor.getLocationInWindow(it) }
        addView(item.view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START).apply {
            topMargin = location[1] + item.anchor.height
            leftMargin = location[0]
        })
        setOnClickListener { item.onClick() }
    }
}

/** A guide tip: a text with an arrow above or below it. */
class TextArrowGuideView(context: Context) : AppCompatTextView(context) {
    fun text(res: Int): TextArrowGuideView = apply { setText(res) }
    fun arrowUp(): TextArrowGuideView = apply { text = "▲\n$text" }
    fun arrowDown(): TextArrowGuideView = apply { text = "$text\n▼" }
}
