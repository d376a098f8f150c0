/*
 * Binds R.layout.item_chat_message_link, a LinearLayout with a title, a subtitle, content text, a
 * link image and a quote view. inflate inflates the layout and hands the view to bind, which looks
 * up each child once. With attachToParent true, inflate returns the parent, so the new view is
 * taken as the parent's last child.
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

/** The views of R.layout.item_chat_message_link. */
class ItemChatMessageLinkBinding private constructor(
    private val rootView: LinearLayout,
    val tvTitle: TextView,
    val tvSubtitle: TextView,
    val tvContent: TextView,
    val ivLinkImage: ImageView,
    val quote: View,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemChatMessageLinkBinding =
            bind(inflater.inflate(R.layout.item_chat_message_link, parent, attachToParent).let { if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it })

        /**
         * Each lookup must succeed and the root must be a LinearLayout, otherwise binding throws;
         * quote is kept as a plain View.
         */
        @JvmStatic
        fun bind(view: View): ItemChatMessageLinkBinding = ItemChatMessageLinkBinding(
            view as LinearLayout,
            view.findViewById<TextView>(R.id.tvTitle)!!,
            view.findViewById<TextView>(R.id.tvSubtitle)!!,
            view.findViewById<TextView>(R.id.tvContent)!!,
            view.findViewById<ImageView>(R.id.ivLinkImage)!!,
            view.findViewById<View>(R.id.quote)!!,
        )
    }
}
