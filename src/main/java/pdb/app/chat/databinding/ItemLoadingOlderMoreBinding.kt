/*
 * Binds the load-older row's layout: inflate builds the layout and hands its root to bind, which
 * casts it to a FrameLayout and looks up tvLoadAction.
 */
package pdb.app.chat.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import pdb.app.chat.R

/** The views of R.layout.item_loading_older_more. */
class ItemLoadingOlderMoreBinding private constructor(
    private val rootView: FrameLayout,
    val tvLoadAction: TextView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * When attachToParent is true, LayoutInflater returns the parent instead of the row, so
         * the row is taken as the parent's last child; parent must then be non-null.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemLoadingOlderMoreBinding =
            bind(inflater.inflate(R.layout.item_loading_older_more, parent, attachToParent).let { if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it })

        /**
         * Throws if the root is not a FrameLayout or if tvLoadAction is missing.
         */
        @JvmStatic
        fun bind(view: View): ItemLoadingOlderMoreBinding = ItemLoadingOlderMoreBinding(
            view as FrameLayout,
            view.findViewById<TextView>(R.id.tvLoadAction)!!,
        )
    }
}
