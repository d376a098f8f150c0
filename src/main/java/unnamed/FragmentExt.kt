package unnamed

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commit
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import pdb.app.common.BaseUserActivity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** Runs [block] once the lifecycle is resumed (now if it is). */
fun Lifecycle.runWhenResumed(block: () -> Unit) = runOnResumed(true, block)

/** Puts [fragment] in the screen's fragment container, tagged [tag]. */
fun FragmentActivity.replaceFragment(fragment: Fragment, tag: String?) {
    val container = if (findViewById<View>(BaseUserActivity.CONTAINER_ID) != null) BaseUserActivity.CONTAINER_ID else android.R.id.content
    supportFragmentManager.commit { replace(container, fragment, tag) }
}

/**
 * A fragment's view binding, made by [factory] for the current view and dropped with it.
 */
class ViewBindingDelegate<T : ViewBinding>(private val factory: (Fragment) -> T) : ReadOnlyProperty<Fragment, T> {
    private var binding: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        binding?.let { return it }
        val lifecycle = thisRef.viewLifecycleOwner.lifecycle
        return factory(thisRef).also { made ->
            binding = made
            lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    binding = null
                }
            })
        }
    }
}
