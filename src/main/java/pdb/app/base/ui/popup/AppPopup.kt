/*
 * Turns a list of items into a vertical column of text rows and wraps it in a focusable popup
 * window sized to its content. showAtAnchor then drops that window below an anchor view. setItems
 * must run first, because showAtAnchor does nothing while no window exists.
 */
package pdb.app.base.ui.popup

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/** A popup menu of [Item]s shown at an anchor; a tap reports a view with the item's id. */
class AppPopup(private val context: Context) {
    data class Item(
        val id: Int,
        val title: String,
        val leftIcon: Int = 0,
        val iconTint: Int? = null,
        val dividerSpace: Int = 0,
    )

    private var window: PopupWindow? = null

    fun setItems(items: List<Item>, gravity: Int, onClick: (View) -> Unit): AppPopup {
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        items.forEach { item ->
            list.addView(TextView(context).apply {
                id = item.id
                text = item.title
                // A leftIcon of 0 puts no drawable at the row's start.
                setCompoundDrawablesRelativeWithIntrinsicBounds(item.leftIcon, 0, 0, 0)
                // dividerSpace is top padding in pixels, the gap above this row.
                setPadding(0, item.dividerSpace, 0, 0)
                // The popup is dismissed first, so it is already gone when onClick runs.
                setOnClickListener { v ->
                    window?.dismiss()
                    onClick(v)
                }
            })
        }
        window = PopupWindow(list, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)
        return this
    }

    fun showAtAnchor(anchor: View) {
        window?.showAsDropDown(anchor)
    }
}
