package unnamed

import android.app.Activity

/** A view that floats over whichever screen is shown (an incoming request card). */
interface FloatingView {
    fun onHide()

    /** True when the card must not show over [activity]. */
    fun shouldHideFor(activity: Activity): Boolean
}

/** A screen over which incoming instant chat requests are not shown while it says so. */
interface InstantRequestBlocker {
    fun blocksInstantRequest(): Boolean
}
