/*
 * Base of fragments that wrap a layout in a StateLayout. onCreateView inflates layoutRes, wires
 * both pull-to-refresh and the error retry to onRefresh, and returns the StateLayout as the
 * fragment's view. showLoading and reload switch that layout between its loading and content
 * states. The view model is created lazily on first use, from the fragment's own store or, with
 * shareViewModel, from the parent fragment or the activity.
 */
package pdb.app.common

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import android.graphics.drawable.Drawable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pdb.app.base.wigets.StateLayout

/**
 * The base of the signed-in user's screens: the layout [layoutRes] inside a [StateLayout], the view
 * model of [vmClass] (shared with the parent fragment, or else the activity, when
 * [shareViewModel] is set), pull-to-refresh when the layout's root is a SwipeRefreshLayout.
 */
abstract class BaseUserFragment<VM : ViewModel>(
    private val layoutRes: Int,
    private val vmClass: Class<VM>,
    private val shareViewModel: Boolean,
) : Fragment() {

    private var restored = false
    protected var stateLayout: StateLayout? = null
        private set

    val viewModel: VM by lazy {
        // Resolved on first access, so it must not be read before the fragment is attached. A
        // child fragment shares its parent fragment's model, and a top-level fragment shares the
        // activity's.
        val owner: ViewModelStoreOwner = if (shareViewModel) parentFragment ?: requireActivity() else this
        ViewModelProvider(owner)[vmClass]
    }

    fun viewModel(): VM = viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached here; the StateLayout takes the content and is returned as the fragment's
        // view.
        val content = inflater.inflate(layoutRes, container, false)
        (content as? SwipeRefreshLayout)?.setOnRefreshListener { onRefresh() }
        return StateLayout(requireContext()).apply {
            setContentViews(content)
            // Retry after an error reuses onRefresh, so one override covers both pull and retry.
            setOnErrorRetryClick { onRefresh() }
        }.also { stateLayout = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // True when the view is recreated from saved state, and false until onViewCreated has run.
        restored = savedInstanceState != null
    }

    open fun onRefresh() {}

    fun isRestored(): Boolean = restored

    fun showLoading() {
        stateLayout?.showLoading()
    }

    /** Shows the content again after a load. */
    fun reload() {
        // Also stops the pull-to-refresh spinner when the content root is a SwipeRefreshLayout.
        stateLayout?.showContent()
        (stateLayout?.contentView() as? SwipeRefreshLayout)?.isRefreshing = false
    }

    /**
     * Jobs are bound to the view's lifecycle and are cancelled when the view is destroyed. Calling
     * this before onCreateView throws, because viewLifecycleOwner does not exist yet.
     */
    fun launchOnView(block: suspend CoroutineScope.() -> Unit): Job = viewLifecycleOwner.lifecycleScope.launch(block = block)

    /**
     * Uses the same view-bound scope as launchOnView.
     */
    fun launchScoped(block: suspend CoroutineScope.() -> Unit): Job = viewLifecycleOwner.lifecycleScope.launch(block = block)

    fun userContext(): UserContext = UserContext.current()

    /**
     * Returns the same user context as userContext.
     */
    fun configStore(): UserContext = UserContext.current()

    fun <T : ViewModel> obtainViewModel(type: Class<T>, fromActivity: Boolean): T =
        ViewModelProvider(if (fromActivity) requireActivity() else this)[type]

    fun imageLoader(): ImageLoader = ImageLoader(this)

    /** Loads images into views (Glide). */
    class ImageLoader(private val fragment: Fragment) {
        // Glide.with(fragment) ties each request to the fragment's lifecycle.
        fun loadUrl(url: String?): RequestBuilder<Drawable> = Glide.with(fragment).load(url)
        fun loadUri(uri: Uri): RequestBuilder<Drawable> = Glide.with(fragment).load(uri)
    }
}
