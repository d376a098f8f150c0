/*
 * Holds the root and the two text views of the bubbling hint layout. inflate builds the layout and
 * may attach it to a parent; bind finds the views by id.
 */
package pdb.app.inbox.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import pdb.app.inbox.R

/** The views of R.layout.item_inbox_bubbiling_hint. */
class ItemInboxBubbilingHintBinding private constructor(
    private val rootView: LinearLayout,
    val tvTitle: TextView,
    val tvSubtitle: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * When attaching, inflate returns the parent, so the new item is taken as the parent's
         * last child. Attaching requires a non-null parent.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemInboxBubbilingHintBinding =
            bind(inflater.inflate(R.layout.item_inbox_bubbiling_hint, parent, attachToParent).let { if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it })

        /**
         * Throws if the root is not a LinearLayout or if either id is missing.
         */
        @JvmStatic
        fun bind(view: View): ItemInboxBubbilingHintBinding = ItemInboxBubbilingHintBinding(
            view as LinearLayout,
            view.findViewById<TextView>(R.id.tvTitle)!!,
            view.findViewById<TextView>(R.id.tvSubtitle)!!,
        )
    }
}
