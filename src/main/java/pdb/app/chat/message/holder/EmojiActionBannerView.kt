/*
 * A compound banner view that inflates its layout into itself. It exposes the binding and the two
 * action text views, which the holder registers for clicks.
 */
package pdb.app.chat.message.holder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import pdb.app.chat.R
import pdb.app.chat.databinding.ViewEmojiActionBannerBinding

class EmojiActionBannerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0
) : ConstraintLayout(context, attributeSet, style) {

    internal val binding: ViewEmojiActionBannerBinding

    init {
        LayoutInflater.from(context).inflate(R.layout.view_emoji_action_banner, this, true)
        // This bind only finds the children because inflate above has already attached them to
        // this view, so the two lines cannot be swapped.
        binding = ViewEmojiActionBannerBinding.bind(this)
    }

    val actionView: View
        get() {
            return binding.tvAction
        }

    val negativeActionView: View
        get() {
            return binding.tvNegetiveAction
        }
}
