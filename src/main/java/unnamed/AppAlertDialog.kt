/*
 * Builds an AppCompat AlertDialog whose buttons are TextViews laid side by side in a LinearLayout
 * set as its custom view. Callers set the buttons with withActions or setActions before show,
 * which reads them only once, so later changes never reach a dialog already shown. The tapped
 * view's id is the Button id, which is how onClick tells the buttons apart.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

/** A dialog with a title, a message and buttons; a tap reports a view with the button's id. */
class AppAlertDialog(
    private val context: Context,
    private val title: String,
    private val msg: String,
    private val onClick: (View) -> Unit,
) {
    class Button(val id: Int, val text: String, val color: Int? = null, val bold: Boolean = false)

    private var buttons: Array<Button> = emptyArray()
    private var cancelable = true

    fun withActions(buttons: Array<Button>): AppAlertDialog = setActions(buttons, true)

    fun setActions(buttons: Array<Button>, cancelable: Boolean): AppAlertDialog {
        this.buttons = buttons
        this.cancelable = cancelable
        return this
    }

    fun show(): AlertDialog {
        val row = LinearLayout(context)
        val dialog = AlertDialog.Builder(context).setTitle(title).setMessage(msg).setView(row)
            .setCancelable(cancelable).create()
        buttons.forEach { b ->
            row.addView(TextView(context).apply {
                id = b.id
                text = b.text
                b.color?.let { setTextColor(it) }
                if (b.bold) setTypeface(typeface, Typeface.BOLD)
                // Dismiss runs before onClick, so the callback finds the dialog already closed.
                setOnClickListener { v ->
                    dialog.dismiss()
                    onClick(v)
                }
            })
        }
        dialog.show()
        return dialog
    }
}
