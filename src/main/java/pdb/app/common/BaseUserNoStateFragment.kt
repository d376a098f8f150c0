package pdb.app.common

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.logError

/**
 * A signed-in user's fragment of [layoutRes] with a view model of [vmClass] and no state layout.
 * [userRequired] is kept as the subclass gave it.
 */
abstract class BaseUserNoStateFragment<VM : ViewModel>(
    @LayoutRes layoutRes: Int,
    private val vmClass: Class<VM>,
    val userRequired: Boolean,
) : Fragment(layoutRes) {

    val viewModel: VM by lazy { ViewModelProvider(this)[vmClass] }

    /** The owner of what the view shows: the view's lifecycle. */
    val stateOwner: LifecycleOwner
        get() = viewLifecycleOwner

    /** Runs [block] while the view lives; a failure is logged. */
    fun loadData(block: suspend () -> Unit): Job = viewLifecycleOwner.lifecycleScope.launch {
        runCatching { block() }.exceptionOrNull()?.logError()
    }

    /** Pauses or resumes the page's animations (the page is hidden or shown). */
    open fun setAnimationResumed(resumed: Boolean) {}

    /** The view model shared with the page that opened this one (the parent fragment, else the activity). */
    fun requireViewModel(): VM = ViewModelProvider(parentFragment ?: requireActivity())[vmClass]

    /** Runs [block] while the view lives. */
    fun onAfterRequireFragment(block: suspend () -> Unit): Job = viewLifecycleOwner.lifecycleScope.launch { block() }
}
