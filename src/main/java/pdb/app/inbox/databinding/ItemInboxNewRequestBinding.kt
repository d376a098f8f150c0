/*
 * Holds the root, cover image and badge of the new-request layout. inflate builds the layout and
 * may attach it to a parent; bind finds the views by id.
 */
package pdb.app.inbox.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import pdb.app.base.wigets.BadgeView
import pdb.app.inbox.R

/** The views of R.layout.item_inbox_new_request. */
class ItemInboxNewRequestBinding private constructor(
    private val rootView: FrameLayout,
    val ivCover: ImageView,
    val badge: BadgeView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        /**
         * When attaching, inflate returns the parent, so the new tile is taken as the parent's
         * last child. Attaching requires a non-null parent.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemInboxNewRequestBinding =
            bind(inflater.inflate(R.layout.item_inbox_new_request, parent, attachToParent).let { if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it })

        /**
         * Throws if the root is not a FrameLayout or if the cover or badge id is missing.
         */
        @JvmStatic
        fun bind(view: View): ItemInboxNewRequestBinding = ItemInboxNewRequestBinding(
            view as FrameLayout,
            view.findViewById<ImageView>(R.id.ivCover)!!,
            view.findViewById<BadgeView>(R.id.badge)!!,
        )
    }
}
