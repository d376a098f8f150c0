/*
 * Sets a bare FrameLayout with a generated id as the content view, and mirrors the window's
 * navigation-bar bottom inset into a StateFlow once the activity's window is attached.
 */
package pdb.app.base.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

/**
 * A plain page activity with one fragment container ([CONTAINER_ID]); [isSubPage] marks a page
 * opened over another.
 */
open class BaseActivity(val isSubPage: Boolean = false) : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = CONTAINER_ID })
    }

    /**
     * Holds 0 until the first insets arrive; collectors are not re-notified when the same value is
     * set again.
     */
    private val bottomInsetState = kotlinx.coroutines.flow.MutableStateFlow(0)

    /** The window's bottom inset (navigation bar). */
    fun bottomInset(): kotlinx.coroutines.flow.StateFlow<Int> = bottomInsetState

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { v, insets ->
            bottomInsetState.value = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.navigationBars()).bottom
            // Passes the insets on to the decor view's default handling, so its own inset behavior
            // is kept.
            androidx.core.view.ViewCompat.onApplyWindowInsets(v, insets)
        }
    }

    companion object {
        /**
         * Generated once per process and shared by every BaseActivity.
         */
        val CONTAINER_ID = View.generateViewId()
    }
}
