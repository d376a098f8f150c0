package pdb.app.base.ui

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show

/**
 * A screen with its view model [VM]: it inflates [layoutRes], follows the window's bottom inset
 * and runs work while resumed.
 */
abstract class BaseFragment<VM : ViewModel>(layoutRes: Int, private val vmClass: Class<VM>) : Fragment(layoutRes) {

    val viewModel: VM by lazy { ViewModelProvider(this)[vmClass] }

    private var bottom = 0

    /** The window's bottom inset (navigation bar) the screen last got. */
    fun bottomInset(): Int = bottom

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val inset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            if (inset != bottom) {
                bottom = inset
                onBottomInsetChanged(inset)
            }
            insets
        }
    }

    /** The sheet holding this screen changed state; [isSheet] false when it isn't shown as a sheet. */
    open fun onSheetStateChanged(newState: Int, isSheet: Boolean) {}

    open fun onBottomInsetChanged(newHeight: Int) {}

    /** Runs [block] each time the view is resumed, cancelled when it pauses. */
    fun launchWhenResumed(block: suspend CoroutineScope.() -> Unit): Job =
        viewLifecycleOwner.lifecycleScope.launch { viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED, block) }

    /** A short status message (e.g. "Uploading…"). */
    open fun showStatus(text: String) {
        statusShown = true
        AppToast.show(text)
    }

    open fun hideLoading() {
        statusShown = false
    }

    /** Whether a status message is up. */
    var statusShown = false
        private set
}
