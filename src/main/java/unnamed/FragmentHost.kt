package unnamed

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import pdb.app.common.BaseUserActivity

/** An activity that shows its screens as fragments, starting with [showFirstFragment]. */
interface FragmentHost {
    fun showFirstFragment(savedInstanceState: Bundle?)
}

/**
 * Shows [fragment] in the activity's container under [tag]: the first one as the root (Back does
 * not remove it), later ones on the back stack.
 */
fun BaseUserActivity.showFragment(fragment: Fragment, tag: String?) {
    val first = supportFragmentManager.findFragmentById(BaseUserActivity.CONTAINER_ID) == null
    supportFragmentManager.commit {
        replace(BaseUserActivity.CONTAINER_ID, fragment, tag)
        if (!first) addToBackStack(tag)
    }
}

/** Sets the fragment's arguments with [block]. */
fun <F : Fragment> F.withArgs(block: Bundle.() -> Unit): F = apply { arguments = (arguments ?: Bundle()).apply(block) }

/** Lets the screen's colours show through transparent system bars. */
@Suppress("DEPRECATION")
fun Activity.setupWindow() {
    window.statusBarColor = Color.TRANSPARENT
    window.navigationBarColor = Color.TRANSPARENT
}

/** Shows [fragment] as this activity's first page. */
fun BaseUserActivity.showSelfAtActivity(fragment: Fragment) = showFragment(fragment, null)
