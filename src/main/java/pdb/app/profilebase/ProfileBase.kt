/*
 * The shared plumbing of the profile pages. A base fragment forwards system back presses to an
 * overridable hook, reports changes in the window's insets, and runs work while the page is
 * resumed. ProfileShareState is a view model through which the profile page hands its vote
 * breakdowns, profile data and board to other screens, and setting the board emits a change
 * signal. TextItemAdapter shows each item as one text row, and two typed subclasses supply the
 * label.
 */
package pdb.app.profilebase

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.common.BaseUserFragment
import pdb.app.common.UserContext
import pdb.app.repo.profile.Profile
import pdb.app.repo.profile.ProfileData
import pdb.app.repo.profile.ProfileSubcategory
import pdb.app.repo.profile.VoteBreakdown
import unnamed.BoardInfo
import unnamed.OnItemClickListener

/**
 * The base of the profile pages: back handling while resumed, the window's insets, work while
 * resumed and view models shared with the activity.
 */
abstract class BaseUserCommentFragment<VM : ViewModel>(layoutRes: Int, vmClass: Class<VM>, shareViewModel: Boolean) :
    BaseUserFragment<VM>(layoutRes, vmClass, shareViewModel) {

    /**
     * It starts disabled, so the dispatcher skips it and onBackPressed does not run until
     * isEnabled is set to true through backPressedCallback().
     */
    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() = onBackPressed()
    }

    /** The window's bottom inset the page last got. */
    protected var insetBottom = 0
        /**
         * Only the insets listener in onViewCreated writes this.
         */
        private set

    /**
     * This exposes the callback so that a subclass or caller can switch interception on and off.
     */
    fun backPressedCallback(): OnBackPressedCallback = backCallback

    open fun onBackPressed() {}

    open fun onBottomInsetChanged(inset: Int) {}

    open fun onSystemBarsChanged(big: Boolean) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because the callback is bound to viewLifecycleOwner, it is removed when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
        // This starts as null, so the first insets pass always calls onSystemBarsChanged.
        // insetBottom starts at 0, so a first bottom inset of 0 is not reported.
        var systemBarsBig: Boolean? = null
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            if (bottom != insetBottom) {
                insetBottom = bottom
                onBottomInsetChanged(bottom)
            }
            // "big" only means that the status bars have a non-zero top inset. For example, a top
            // inset of 24 px gives true and a hidden status bar gives false.
            val big = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top > 0
            if (big != systemBarsBig) {
                systemBarsBig = big
                onSystemBarsChanged(big)
            }
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    fun currentUser(): UserContext = UserContext.current()

    /** Runs [block] each time the page is resumed (cancelled when it pauses). */
    fun launchWheneverResumed(block: suspend CoroutineScope.() -> Unit) {
        // repeatOnLifecycle starts block each time the view reaches RESUMED and cancels it when
        // the view drops below RESUMED. The outer launch dies with the view's lifecycle and ends
        // the loop.
        viewLifecycleOwner.lifecycleScope.launch { viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED, block) }
    }

    fun <T : ViewModel> shareViewModel(type: Class<T>, fromActivity: Boolean): T = obtainViewModel(type, fromActivity)

    fun glideRequest(): RequestManager = Glide.with(this)
}

/** What the profile page shares with its tabs and the breakdown page. */
class ProfileShareState : ViewModel() {
    /**
     * Unlike board, setting these fields emits no change signal, so readers get whatever was set
     * last.
     */
    private var breakdowns: List<VoteBreakdown>? = null
    private var data: ProfileData? = null
    /**
     * One pending signal is buffered for a slow collector, so tryEmit never suspends. A signal
     * sent while the buffer is full or while there is no collector is dropped.
     */
    private val changes = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    var board: BoardInfo? = null
        private set

    fun setVoteBreakdowns(list: List<VoteBreakdown>?) {
        breakdowns = list
    }

    fun voteBreakdowns(): List<VoteBreakdown>? = breakdowns

    /**
     * Only the board is stored. Each call emits one change signal, even when the board is the
     * same.
     */
    fun setBoard(board: BoardInfo?, allowConnecting: Boolean, profileId: String) {
        this.board = board
        changes.tryEmit(Unit)
    }

    fun setProfileData(data: ProfileData?) {
        this.data = data
    }

    fun profileData(): ProfileData? = data

    /**
     * The signal carries no value, so collectors read board after they receive it.
     */
    fun events(): Flow<Unit> = changes
}

/** A list of one-line rows, each [label] of its item. */
open class TextItemAdapter<T>(private val label: (T) -> String) : BaseAdapter<T>() {
    /**
     * Each row is a bare TextView with 8 dp padding on every side.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> {
        val view = TextView(parent.context).apply {
            val pad = (8 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        return object : BaseViewHolder<T>(view, this) {
            init {
                setupItemView(view)
            }

            override fun bindData(data: T, position: Int, payloads: MutableList<Any>?) {
                // The row text comes from the label function given to the constructor.
                view.text = label(data)
            }
        }
    }
}

/**
 * The rows are labelled with the profile's name.
 */
class SimpleProfileAdapter : TextItemAdapter<Profile>({ it.name })

/** The profile's subcategories; a tap goes to the listener. */
class SubcategoriesAdapter(val width: Int = 0) : TextItemAdapter<ProfileSubcategory>({ it.name ?: it.id }) {
    fun setListener(listener: OnItemClickListener) = setOnItemClickListener(listener)
}

/**
 * Both names refer to the same adapter class.
 */
typealias SimpleSubcategoryAdapter = SubcategoriesAdapter
