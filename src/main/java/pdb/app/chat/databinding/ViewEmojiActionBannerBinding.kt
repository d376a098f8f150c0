/*
 * Binds the emoji action banner's layout from a view that is already inflated: bind looks up each
 * child by id and keeps the root as given, with no cast to a layout class.
 */
package pdb.app.chat.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import pdb.app.chat.R

/** The views of R.layout.view_emoji_action_banner. */
class ViewEmojiActionBannerBinding private constructor(
    private val rootView: View,
    val bg: View,
    val tvTip: TextView,
    val tvTitle: TextView,
    val tvActionName: TextView,
    val tvNegativeActionName: TextView,
    val tvAction: TextView,
    val tvNegetiveAction: TextView,
    val divider: View,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Each lookup ends in !!, so a layout missing any of these eight ids throws a
         * NullPointerException here rather than when the field is used.
         */
        @JvmStatic
        fun bind(view: View): ViewEmojiActionBannerBinding = ViewEmojiActionBannerBinding(
            view,
            view.findViewById<View>(R.id.bg)!!,
            view.findViewById<TextView>(R.id.tvTip)!!,
            view.findViewById<TextView>(R.id.tvTitle)!!,
            view.findViewById<TextView>(R.id.tvActionName)!!,
            view.findViewById<TextView>(R.id.tvNegativeActionName)!!,
            view.findViewById<TextView>(R.id.tvAction)!!,
            view.findViewById<TextView>(R.id.tvNegetiveAction)!!,
            view.findViewById<View>(R.id.divider)!!,
        )
    }
}
