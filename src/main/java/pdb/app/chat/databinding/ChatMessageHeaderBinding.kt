/*
 * Binds R.layout.chat_message_header. inflate inflates the layout and hands the view to bind,
 * which finds tvHeader and keeps it with the root. With attachToParent true, inflate returns the
 * parent, so the new view is taken as the parent's last child.
 */
package pdb.app.chat.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import pdb.app.chat.R

/** The views of R.layout.chat_message_header. */
class ChatMessageHeaderBinding private constructor(
    private val rootView: FrameLayout,
    val tvHeader: TextView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ChatMessageHeaderBinding =
            bind(inflater.inflate(R.layout.chat_message_header, parent, attachToParent).let { if (attachToParent) parent!!.getChildAt(parent.childCount - 1) else it })

        /**
         * This throws if the view isn't a FrameLayout or has no tvHeader, so a wrong layout fails
         * when it is bound.
         */
        @JvmStatic
        fun bind(view: View): ChatMessageHeaderBinding = ChatMessageHeaderBinding(
            view as FrameLayout,
            view.findViewById<TextView>(R.id.tvHeader)!!,
        )
    }
}
