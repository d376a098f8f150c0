package unnamed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Shows views over an activity's content: popups ([PopupHost]) and full overlays ([OverlayHost]).
 * HomeActivity binds one pair while it lives.
 */
open class OverlayHost(activity: Activity) {
    private var container: ViewGroup? = activity.window.decorView as? FrameLayout

    fun show(view: View) {
        container?.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun dismiss(view: View) {
        container?.removeView(view)
    }

    fun release() {
        container = null
    }
}

class PopupHost(activity: Activity) : OverlayHost(activity)

var currentOverlayHost: OverlayHost? = null
var currentPopupHost: PopupHost? = null
