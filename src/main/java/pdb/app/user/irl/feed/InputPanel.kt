package pdb.app.user.irl.feed

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/** The reply box of the IRL feed: a text field and a send button that hands the text on. */
class InputPanel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val input = EditText(context)
    val sendView = TextView(context).apply { text = "➤"; setPadding(24, 24, 24, 24) }
    var onSend: ((String) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        addView(input, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(sendView)
        sendView.setOnClickListener {
            val text = input.text.toString().trim()
            if (text.isNotEmpty()) {
                input.setText("")
                onSend?.invoke(text)
            }
        }
    }
}
