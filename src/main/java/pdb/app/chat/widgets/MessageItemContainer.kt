package pdb.app.chat.widgets

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pdb.app.chat.R
import unnamed.DimensionUtils

/**
 * The frame of a message row: the sender's avatar and name (group chats), the message's own
 * content view, its reactions and its send state; mine on the end side, others' on the start.
 */
class MessageItemContainer(context: Context) : LinearLayout(context) {
    val avatarView = ImageView(context).apply { id = R.id.chatMsgAvatarView }
    val senderView = TextView(context).apply { textSize = 11f }
    val reactionsView = TextView(context).apply { textSize = 12f }
    val statusView = TextView(context).apply { textSize = 10f }
    private val column = LinearLayout(context).apply { orientation = VERTICAL }
    private var content: View? = null

    init {
        orientation = HORIZONTAL
        val pad = DimensionUtils.dpToPx(4, context)
        setPadding(pad * 3, pad, pad * 3, pad)
        layoutParams = RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val size = DimensionUtils.dpToPx(32, context)
        addView(avatarView, LayoutParams(size, size).apply { marginEnd = pad * 2 })
        addView(column, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        column.addView(senderView)
        column.addView(reactionsView)
        column.addView(statusView)
    }

    fun setContent(view: View) {
        content?.let { column.removeView(it) }
        content = view
        column.addView(view, 1)
    }

    /** Lays the row out for a message of mine or of someone else. */
    fun setMine(mine: Boolean) {
        gravity = if (mine) Gravity.END else Gravity.START
        column.gravity = if (mine) Gravity.END else Gravity.START
    }
}
