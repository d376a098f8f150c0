package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.startup.Initializer
import kotlinx.coroutines.flow.MutableStateFlow
import pdb.app.common.UserContext

/** The app's ad units on AppLovin MAX. */
enum class AdUnitType(val id: String) {
    MAX_INTER("pdb_inter"),
    MAX_REWARDED("pdb_rewarded"),
}

/** Ad keys of the coin packs; the rewarded-video pack is VIDEO_4. */
object Ad {
    const val VIDEO_4 = "VIDEO_4"
}

/**
 * Decides whether ads may load and show: only for a signed-in user who is not premium, and one
 * full-screen ad at a time.
 */
object AdManager {
    private val display = AdDisplayState()

    fun isAdsEnabled(): Boolean = UserContext.isLoggedIn() && !UserContext.isPremium()

    fun state(): AdDisplayState = display

    fun adDisplayState(): AdDisplayState = display

    class AdDisplayState {
        var isShowing = false
            private set

        fun canRequest(): Boolean = isAdsEnabled()

        /** One full-screen ad at a time; [force] asks to show without waiting for a pause in use. */
        @Suppress("UNUSED_PARAMETER")
        fun canShow(force: Boolean): Boolean = isAdsEnabled() && !isShowing

        fun setDisplayed(showing: Boolean) {
            isShowing = showing
        }

        fun setFullscreenShowing(showing: Boolean) = setDisplayed(showing)
    }
}

/**
 * What a screen wants from an ad manager while its [lifecycle] lives: whether a loaded ad shows at
 * once, and what a reward does.
 */
class AdCallbacks(
    val lifecycle: androidx.lifecycle.Lifecycle,
    val shouldShowOnLoad: (() -> Boolean)? = null,
    val onRewarded: (() -> Unit)? = null,
) {
    fun id(): androidx.lifecycle.Lifecycle = lifecycle

    fun condition(): (() -> Boolean)? = shouldShowOnLoad
}

fun <T> stateHolderOf(initial: T): MutableStateFlow<T> = MutableStateFlow(initial)

object StateFactory {
    fun <T> create(initial: T): MutableStateFlow<T> = MutableStateFlow(initial)
}

