package pdb.app.inbox.adapter

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import unnamed.DimensionUtils

/** A round cover with a big character (an emoji) over a name: a tile of the new-chats row. */
class TextCover(context: Context) : LinearLayout(context) {
    val textView = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 24f
    }
    val tvName = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 12f
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val size = DimensionUtils.dpToPx(56, context)
        addView(textView, LayoutParams(size, size))
        addView(tvName, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }
}
