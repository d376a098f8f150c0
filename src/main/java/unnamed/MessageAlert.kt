package unnamed

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import pdb.app.base.wigets.PBDTextView

/**
 * A dialog with a title, a text and buttons; a tap on a button (its view id is the button's id)
 * goes to [onLinkClick] and closes the dialog.
 */
open class MessageAlert(
    context: Context,
    title: String?,
    subtitle: String? = null,
    private val onLinkClick: View.OnClickListener? = null,
) : Dialog(context) {
    open class ButtonSpec(
        val id: Int,
        val text: String,
        val color: Int = 0,
        val backgroundColor: Int = -1,
        val important: Boolean = false,
    )

    private val root = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(48, 48, 48, 48)
        addView(PBDTextView(context).apply { text = title; textSize = 18f })
        subtitle?.let { addView(PBDTextView(context).apply { text = it }) }
    }
    private val buttons = LinearLayout(context).apply { gravity = Gravity.END }

    init {
        root.addView(buttons)
        setContentView(root)
    }

    fun setButtons(vararg specs: ButtonSpec, vertical: Boolean = false): MessageAlert = setButtons(specs.toList(), vertical)

    fun setButtons(specs: List<ButtonSpec>, vertical: Boolean = false): MessageAlert {
        buttons.orientation = if (vertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        buttons.removeAllViews()
        specs.forEach { spec ->
            buttons.addView(TextView(context).apply {
                id = spec.id
                text = spec.text
                setPadding(24, 24, 24, 24)
                if (spec.color != 0) setTextColor(spec.color)
                setOnClickListener { v ->
                    onLinkClick?.onClick(v)
                    dismiss()
                }
            })
        }
        return this
    }
}
