/*
 * Full-size frame that hosts a Lottie swipe-guide animation. The animation loads from a bundled
 * asset, loops without end and starts playing as soon as the view is constructed.
 */
package pdb.app.user.irl

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

class IRLSwipeGuideView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {
    /**
     * This is a plain field, so Java callers reach the Lottie view directly.
     */
    @JvmField
    val animationView = LottieAnimationView(context)

    init {
        animationView.setAnimation("irl_swipe_guide.json")
        addView(animationView, LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        })

        with(animationView) {
            adjustViewBounds = true
            // CENTER_CROP fills the frame and trims any overflow rather than letterboxing.
            scaleType = ImageView.ScaleType.CENTER_CROP
            repeatMode = LottieDrawable.RESTART
            repeatCount = LottieDrawable.INFINITE
            // Playback starts from frame zero, and RESTART replays each loop from the start
            // instead of reversing.
            progress = 0F
            playAnimation()
        }
    }

}
