/*
 * Collects the text, action and listener in a Builder. show() makes a Snackbar on the current
 * activity's content view when an action is set and an activity is tracked, otherwise a short
 * system toast. lastShown keeps the latest Snackbar.
 */
package pdb.app.base.toast

import android.view.Gravity
import android.widget.Toast
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import unnamed.ActivityTracker
import unnamed.ToastActionListener
import unnamed.appContext

/**
 * The app's toasts: `AppToast.builder().text(R.string.x).show()` or `AppToast.show(text)`. A toast
 * with an action shows as a bar at the bottom of the current screen, whose action button calls the
 * action listener.
 */
object AppToast {
    class Builder {
        private var text: CharSequence = ""
        private var action: CharSequence? = null
        private var actionListener: ToastActionListener? = null
        private var gravity: Int = Gravity.BOTTOM
        private var offset: Int = 0

        /**
         * The string is resolved at once with the app context, in that context's locale.
         */
        fun text(@StringRes resId: Int) = apply { text = appContext().getString(resId) }

        fun text(text: CharSequence) = apply { this.text = text }

        fun message(text: CharSequence) = text(text)

        fun action(text: CharSequence) = apply { action = text }

        fun actionListener(listener: ToastActionListener) = apply { actionListener = listener }

        fun gravity(gravity: Int) = apply { this.gravity = gravity }

        fun offset(offsetDp: Int) = apply { offset = offsetDp }

        private var duration: Long? = null

        fun icon(res: Int) = this

        fun actionText(text: CharSequence) = action(text)

        fun actionPadding(dp: Int) = this

        fun duration(ms: Long) = apply { duration = ms }

        fun onAction(listener: ToastActionListener) = actionListener(listener)

        fun show() {
            // With no current activity there is no view to attach a Snackbar to, so the action is
            // dropped and a plain toast is shown.
            val activity = ActivityTracker.current()
            val action = action
            if (action != null && activity != null) {
                val bar = Snackbar.make(activity.findViewById<android.view.View>(android.R.id.content)!!, text, Snackbar.LENGTH_LONG)
                // A set duration replaces LENGTH_LONG. Snackbar takes milliseconds as an Int, and
                // toInt() keeps only the low 32 bits of larger values.
                duration?.let { bar.duration = it.toInt() }
                // The listener gets the tapped view and the activity the bar was made for.
                bar.setAction(action) { v -> actionListener?.onAction(v, activity) }
                lastShown = bar
                bar.show()
                return
            }
            // Without an action or an activity, the text shows as a short toast, and the duration
            // and listener go unused.
            Toast.makeText(appContext(), text, Toast.LENGTH_SHORT).show()
        }
    }

    /** The last toast shown with an action. */
    var lastShown: Snackbar? = null
        /**
         * Only Builder.show() sets it, and it keeps the bar after dismissal until a later bar
         * replaces it.
         */
        private set

    fun builder() = Builder()

    fun make() = Builder()
}

fun AppToast.show(text: CharSequence) = builder().text(text).show()

/** The generic "something went wrong" toast. */
fun AppToast.showFailure() = show(appContext().getString(pdb.app.base.R.string.common_failed))
