package pdb.app.common

import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import unnamed.InitialPadding

/**
 * The base of the signed-in user's screens. onCreate calls the hook the subclass overrides:
 * [setupHome] by default, which sets a fragment container and calls [setupContent], [onInitView]
 * and [showFirstFragment]. [isSubPage] marks a page opened over another; [isDarkTheme] asks for
 * the night theme.
 */
open class BaseUserActivity(
    val isSubPage: Boolean = false,
    val isDarkTheme: Boolean = false,
) : AppCompatActivity() {

    /** The signed-in user's context; throws when nobody is signed in. */
    val userContext: UserContext
        get() = UserContext.current()

    override fun onCreate(savedInstanceState: Bundle?) {
        if (isDarkTheme) delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_YES
        super.onCreate(savedInstanceState)
        setupHome(savedInstanceState)
        findViewById<View>(android.R.id.content)?.let { content ->
            val initialPadding = InitialPadding.of(content)
            content.setOnApplyWindowInsetsListener { v, insets ->
                applyInsets(v, insets, initialPadding)
                insets
            }
        }
    }

    open fun setupHome(savedInstanceState: Bundle?) {
        setContentView(FrameLayout(this).apply { id = CONTAINER_ID })
        setupContent(savedInstanceState)
        onInitView(savedInstanceState)
        showFirstFragment(savedInstanceState)
    }

    open fun setupContent(savedInstanceState: Bundle?) {}

    open fun onInitView(savedInstanceState: Bundle?) {}

    open fun showFirstFragment(savedInstanceState: Bundle?) {}

    /** Pads the content by the system bars, on top of its own padding. */
    open fun applyInsets(v: View, windowInsets: WindowInsets, initialPadding: InitialPadding) {
        @Suppress("DEPRECATION")
        v.setPadding(
            initialPadding.left + windowInsets.systemWindowInsetLeft,
            initialPadding.top + if (isSubPage) windowInsets.systemWindowInsetTop else 0,
            initialPadding.right + windowInsets.systemWindowInsetRight,
            initialPadding.bottom,
        )
    }

    /** The id of the tab last asked for; HomeActivity shows it. */
    var selectedTab: Int? = null
        private set

    open fun setSelectedTab(tabId: Int) {
        selectedTab = tabId
    }

    fun replaceFragment(fragment: Fragment, containerId: Int = CONTAINER_ID) {
        supportFragmentManager.commit { replace(containerId, fragment) }
    }

    fun showFragment(fragment: Fragment, containerId: Int = CONTAINER_ID) {
        supportFragmentManager.commit {
            replace(containerId, fragment)
            addToBackStack(null)
        }
    }

    companion object {
        val CONTAINER_ID = View.generateViewId()
    }
}
