/*
 * Builds a bottom sheet from groups of cells and lays every cell of every group out as a centered,
 * padded text row in one vertical column, in group order and then cell order. Callers build it
 * with newInstance or create, which set the groups and the tap callback on the fragment. show then
 * adds it under a fixed tag. onCreateView reads those fields, so they must be set before the view
 * is made. Only button rows respond to taps: each tap passes the tapped TextView to the callback
 * and then closes the sheet.
 */
package pdb.app.base.ui

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import pdb.app.base.R
import unnamed.dp2px

/**
 * A bottom sheet of action groups: each cell is a line of text; a tap on a button cell calls
 * [onClick] with that cell's view (its id is the cell's id) and closes the sheet.
 */
class BottomAction : BaseBottomSheetDialogFragment() {

    /**
     * The id becomes the row view's id, which is how the tap callback tells rows apart.
     */
    open class CellItem(val id: Int, val text: String)

    class TextCell(id: Int, text: String) : CellItem(id, text) {
        constructor(id: Int, title: String, titleColor: Int) : this(id, title)
    }

    /**
     * A null textColor leaves the TextView's default color.
     */
    class ButtonCell(id: Int, text: String, val textColor: Int? = null) : CellItem(id, text) {
        constructor(id: Int, title: String, titleColor: Int, clickable: Boolean) : this(id, title, titleColor)
    }

    class ActionGroup(val cells: Array<CellItem>)

    /**
     * With the empty default, the sheet shows an empty column.
     */
    private var groups: Array<ActionGroup> = emptyArray()
    private var onClick: ((View) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // 16 dp is converted to pixels once and used on all four sides of every row.
        val pad = dp2px(16, context)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            groups.forEach { group ->
                group.cells.forEach { cell ->
                    addView(TextView(context).apply {
                        id = cell.id
                        text = cell.text
                        gravity = Gravity.CENTER
                        setPadding(pad, pad, pad, pad)
                        // TextCell rows get no listener, so they are plain labels.
                        if (cell is ButtonCell) {
                            cell.textColor?.let { setTextColor(it) }
                            setOnClickListener { v ->
                                onClick?.invoke(v)
                                // The callback runs before the sheet closes. The state-loss
                                // variant closes the sheet even after the host has saved its
                                // state.
                                dismissAllowingStateLoss()
                            }
                        }
                    })
                }
            }
        }
    }

    companion object {
        fun newInstance(groups: Array<ActionGroup>, onClick: (View) -> Unit): BottomAction =
            BottomAction().also {
                it.groups = groups
                it.onClick = onClick
            }

        fun create(groups: Array<ActionGroup>, onClick: (View) -> Unit): BottomAction = newInstance(groups, onClick)

        /**
         * Every sheet is added under the same tag, "BottomAction".
         */
        fun show(dialog: BottomAction, fm: FragmentManager) = dialog.show(fm, "BottomAction")

        /** The group with the one Cancel button. */
        fun cancelGroup(context: Context): ActionGroup =
            ActionGroup(arrayOf(ButtonCell(R.id.bottomActionCancel, context.getString(android.R.string.cancel))))
    }
}
