package pdb.app.base.toast

import android.widget.Toast
import androidx.annotation.StringRes
import unnamed.appContext

/**
 * The app's toasts: `AppToast.builder().text(R.string.x).show()` or `AppToast.show(text)`.
 */
object AppToast {
    class Builder {
        private var text: CharSequence = ""

        fun text(@StringRes resId: Int) = apply { text = appContext().getString(resId) }

        fun text(text: CharSequence) = apply { this.text = text }

        fun show() {
            Toast.makeText(appContext(), text, Toast.LENGTH_SHORT).show()
        }
    }

    fun builder() = Builder()
}

fun AppToast.show(text: CharSequence) = builder().text(text).show()
