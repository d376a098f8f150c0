package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import java.lang.ref.WeakReference

/** Called by a toast's action with the tapped view and the screen it shows on. */
fun interface ToastActionListener {
    fun onAction(view: View, activity: Activity)
}

/**
 * Knows the resumed screen (for toasts that need one). Registered at process start.
 */
object ActivityTracker : Application.ActivityLifecycleCallbacks {
    private var resumed: WeakReference<Activity>? = null

    fun current(): Activity? = resumed?.get()?.takeUnless { it.isFinishing }

    fun currentActivity(): Activity? = current()

    override fun onActivityResumed(activity: Activity) {
        resumed = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        if (resumed?.get() === activity) resumed = null
    }
}
