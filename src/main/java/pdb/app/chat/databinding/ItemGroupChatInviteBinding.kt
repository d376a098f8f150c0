/*
 * Binds R.layout.item_group_chat_invite, a LinearLayout with an image and title, content and
 * footer text. inflate inflates the layout and hands the view to bind. With attachToParent true,
 * inflate returns the parent, so the new view is taken as the parent's last child.
 */
package pdb.app.chat.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import pdb.app.chat.R

/** The views of R.layout.item_group_chat_invite. */
class ItemGroupChatInviteBinding private constructor(
    private val rootView: LinearLayout,
    val ivImage: ImageView,
    val tvTitle: TextView,
    val tvContent: TextView,
    val tvFooter: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemGroupChatInviteBinding =
            bind(inflater.inflate(R.layout.item_group_chat_invite, parent, attachToParent).let { if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it })

        /**
         * Binding throws if the root isn't a LinearLayout or any of the four views is missing.
         */
        @JvmStatic
        fun bind(view: View): ItemGroupChatInviteBinding = ItemGroupChatInviteBinding(
            view as LinearLayout,
            view.findViewById<ImageView>(R.id.ivImage)!!,
            view.findViewById<TextView>(R.id.tvTitle)!!,
            view.findViewById<TextView>(R.id.tvContent)!!,
            view.findViewById<TextView>(R.id.tvFooter)!!,
        )
    }
}
