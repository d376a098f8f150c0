package pdb.app.base.inset

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

/** The keyboard's inset: how much of it shows now, and its full height. */
class ImeInset(private val visible: Int, private val full: Int) {
    fun visibleHeight(): Int = visible

    /** The keyboard's height; with [ignoreVisibility] even while it is hidden. */
    fun insetHeight(ignoreVisibility: Boolean): Int = if (ignoreVisibility) full else visible
}

/** Follows [root]'s window insets: the bottom (navigation bar) inset and the keyboard. */
class InsetsObserver(
    root: View,
    onBottomInset: (Int) -> Unit,
    onImeInset: (ImeInset) -> Unit,
    imeDeferringInsetsAnimationCallback: ImeDeferringInsetsAnimationCallback? = null,
) {
    init {
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            onBottomInset(insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
            onImeInset(ImeInset(insets.getInsets(WindowInsetsCompat.Type.ime()).bottom,
                insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.ime()).bottom))
            insets
        }
        imeDeferringInsetsAnimationCallback?.let { ViewCompat.setWindowInsetsAnimationCallback(root, it) }
    }
}

/** Reports the keyboard's inset while it animates in or out. */
class ImeDeferringInsetsAnimationCallback(
    private val onProgress: (imeInsetY: Int, remainingProgressY: Float) -> Unit,
    private val onCanceled: () -> Unit = {},
    private val onEnd: () -> Unit = {},
) : WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_STOP) {
    override fun onProgress(insets: WindowInsetsCompat, runningAnimations: MutableList<WindowInsetsAnimationCompat>): WindowInsetsCompat {
        val ime = runningAnimations.firstOrNull { it.typeMask and WindowInsetsCompat.Type.ime() != 0 }
        onProgress(insets.getInsets(WindowInsetsCompat.Type.ime()).bottom, 1f - (ime?.interpolatedFraction ?: 1f))
        return insets
    }

    override fun onEnd(animation: WindowInsetsAnimationCompat) {
        if (animation.typeMask and WindowInsetsCompat.Type.ime() != 0) onEnd()
    }
}
