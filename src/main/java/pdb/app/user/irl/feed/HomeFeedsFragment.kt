/*
 * Wires a ViewPager2 of feed profiles to the view model and to small action and collector objects
 * that call back into this fragment's public methods. onViewCreated builds the adapter and
 * registers the page callback, whose page changes arrive in applyPageChange. It also hooks up the
 * buttons and collects ui state, feed events, the feed list and the relationship status on the
 * view lifecycle's scope. applyPageChange keeps the last page, the rewind gate and the first-entry
 * flag in Ref holders shared with that callback. Overlays queue in overlayActions, and only the
 * first is shown, in one lazily added PlayerOverlayActionView.
 */
package pdb.app.user.irl.feed

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.drawToBitmap
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show
import pdb.app.common.UserContext
import pdb.app.repo.irl.IRLFeed
import pdb.app.repo.irl.IRLTrack
import pdb.app.user.R
import pdb.app.user.databinding.FragmentStoryFeedsBinding
import pdb.app.user.irl.IRLSwipeGuideView
import pdb.app.user.irl.PlayerOverlayActionView
import pdb.app.wording.R as WordingR
import unnamed.AppFlags
import unnamed.FeedProfile
import unnamed.KVStore
import unnamed.MessageAlert
import unnamed.PlayerState

/**
 * The home screen's IRL tab: a pager of other users' IRL profiles (see [ProfileFeedAdapter]) with
 * the like, reply, rewind, mute and preference buttons over it.
 */
class HomeFeedsFragment : Fragment(R.layout.fragment_story_feeds) {

    /** An overlay waiting to be shown over the feed; the lowest [index] shows first. */
    data class OverlayAction(val id: String, val index: Int)

    /**
     * Scoped to the fragment, so savedPosition and the feed list outlive a recreated view and are
     * reused in onViewCreated.
     */
    private val viewModel: HomeFeedsViewModel by viewModels()
    lateinit var binding: FragmentStoryFeedsBinding
        private set
    lateinit var feedsAdapter: ProfileFeedAdapter
        private set

    /** The swipe guide while it shows. */
    var guideView: View? = null

    /** The queued overlays' view (me time, no more profiles). */
    var overlayView: PlayerOverlayActionView? = null
        private set
    /**
     * Sorted with ItemOrderComparator and holding at most one entry per id; enqueueOverlay and
     * removeOverlay both keep this.
     */
    private val overlayActions = mutableListOf<OverlayAction>()

    /** The user's own IRL profile, shown while an overlay blocks the feed. */
    var shownFeed: IRLFeed? = null
        private set

    var likedCount = 0
    /**
     * Counts page changes after the first entry; applyPageChange increments it.
     */
    var pageCount = 0
        private set
    /**
     * pendingPage and isPagePending are set on each page change; only onPageSettled clears
     * isPagePending, and pendingPage keeps the last position.
     */
    var pendingPage: Int? = null
        private set
    var isPagePending = false
        private set

    val dialogHost = DialogHost()

    val feedStatusView get() = binding.feedStatusView

    val currentProfile: FeedProfile? get() = feedsAdapter.profileAt(binding.feedsPager.currentItem)

    /**
     * ViewPager2 keeps its pages in an inner RecyclerView at child 0; the holder is null while the
     * current page isn't bound.
     */
    val currentViewHolder: ProfileFeedAdapter.ViewHolder?
        get() = (binding.feedsPager.getChildAt(0) as RecyclerView)
            .findViewHolderForAdapterPosition(binding.feedsPager.currentItem) as? ProfileFeedAdapter.ViewHolder

    val playerStatusView get() = currentViewHolder?.binding?.playerStatusView

    inner class DialogHost {
        fun show(title: String, message: String) {
            MessageAlert(requireContext(), title, message).setButtons(MessageAlert.ButtonSpec(pdb.app.base.R.id.common_ok, getString(WordingR.string.common_ok))).show()
        }
    }

    /**
     * Runs on the view lifecycle's scope, so these jobs end when the view is destroyed, not the
     * fragment.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewLifecycleOwner.lifecycleScope.launch(block = block)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentStoryFeedsBinding.bind(view)
        // These holders are shared by PageChangeCallback and applyPageChange; firstEnter starts
        // true so the first callback counts as an entry, not a page turn.
        val lastPager = Ref.IntRef()
        val ignoreBack = Ref.BooleanRef()
        val firstEnter = Ref.BooleanRef().apply { element = true }
        val commentAnimJob = Ref.ObjectRef<Job?>()
        val scrollPager = Ref.IntRef()
        val scrollOffset = Ref.FloatRef()
        feedsAdapter = ProfileFeedAdapter(
            BlockSeeMoreMapper(BlurIndexCalculator(viewModel.attachment, AppFlags.ignoreSeeMoreIRL())),
        ) { binding.feedsPager.currentItem }
        // Restored from the view model before the adapter is attached to the pager.
        feedsAdapter.savedPosition = viewModel.savedPosition
        feedsAdapter.onViewed = { viewModel.markViewed(it) }
        binding.feedsPager.adapter = feedsAdapter
        binding.feedsPager.registerOnPageChangeCallback(
            PageChangeCallback(lastPager, this, ignoreBack, firstEnter, feedsAdapter, commentAnimJob, scrollPager, scrollOffset)
        )
        binding.feedsPager.post(MeasureHeightRunnable(binding.feedsPager))

        binding.ivReaction.setOnClickListener {
            // Nothing happens without a current profile; the lambda handed to react selects the
            // button, plays the animation and runs AdvanceFeedAction.
            currentProfile?.let { profile ->
                viewModel.react(profile) {
                    binding.ivReaction.isSelected = true
                    binding.reactionAnimView.play()
                    AdvanceFeedAction(this)()
                }
            }
        }
        binding.ivReply.setOnClickListener { binding.feedInputPanel.isVisible = !binding.feedInputPanel.isVisible }
        binding.feedInputPanel.onSend = { text -> currentProfile?.let { viewModel.reply(it, text) } }
        // Steps back one page with no smooth scroll; the page change still passes
        // applyPageChange's rewind gate.
        binding.ivRewind.setOnClickListener { binding.feedsPager.setCurrentItem(binding.feedsPager.currentItem - 1, false) }
        binding.ivOptions.setOnClickListener { IRLFeedPreferenceFragment().show(childFragmentManager, "IRLFeedPreference") }
        // Tied to the view lifecycle, so the preference sheet's result reloads the feed only while
        // this view exists.
        childFragmentManager.setFragmentResultListener(IRLFeedPreferenceFragment.RESULT, viewLifecycleOwner) { _, _ ->
            ReloadFeedAction(this)()
        }
        // A null value counts as unmuted, so the first tap mutes.
        binding.ivVolumeMute.setOnClickListener { IRLTrack.setVolumeMuted(IRLTrack.getVolumeMuted().value != true) }
        IRLTrack.getVolumeMuted().observe(viewLifecycleOwner) { muted ->
            binding.ivVolumeMute.setImageResource(if (muted == true) pdb.app.base.R.drawable.ic_volume_off else pdb.app.base.R.drawable.ic_volume_on)
        }

        val lifecycle = viewLifecycleOwner.lifecycle
        // A new collector object is built for each emitted value and given this fragment.
        launch { viewModel.uiState.collect { HomeFeedsStateCollector(lifecycle, this@HomeFeedsFragment)(it) } }
        launch { viewModel.feedState.collect { HomeFeedsEventCollector(this@HomeFeedsFragment)(it) } }
        launch {
            // True only for the first non-null list this collection sees, and passed to the
            // adapter.
            var firstRefresh = true
            viewModel.feeds.filterNotNull().collect {
                feedsAdapter.collectFeedList(this@HomeFeedsFragment, it, firstRefresh)
                firstRefresh = false
                // An empty list queues the no-more-profiles overlay at index 1; a non-empty one
                // removes it, which also refreshes the shown overlay.
                if (it.isEmpty()) enqueueOverlay(OverlayAction("noIrlBlock", 1)) else removeOverlay("noIrlBlock")
            }
        }
        launch { RelationshipIdFlow(UserContext.current().userInfoFlow()).filterNotNull().collect { MeTimeStatusCollector(this@HomeFeedsFragment)(it) } }
        launch { delayedRefresh(this@HomeFeedsFragment) }
        // Loads only when the view model holds no list yet, so a recreated view reuses what it
        // has.
        if (viewModel.feeds.value == null) {
            // The own stories first: the "see more" limit counts them.
            launch {
                // join waits until loadMine's job has completed, however it ended, before loadFeed
                // starts.
                viewModel.loadMine().join()
                viewModel.loadFeed()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        currentViewHolder?.indicatorController?.pause()
    }

    /** The page change [position] (after a swipe or a jump): the rewind gate, then the new page. */
    fun applyPageChange(
        ignoreBack: Ref.BooleanRef,
        lastPager: Ref.IntRef,
        firstEnter: Ref.BooleanRef,
        feedsAdapter: ProfileFeedAdapter,
        commentAnimJob: Ref.ObjectRef<Job?>,
        position: Int,
    ) {
        // A callback for the page already shown only clears the rewind gate, except on first
        // entry, where page 0 still has to start.
        val last = lastPager.element
        if (position == last && !firstEnter.element) {
            ignoreBack.element = false
            return
        }
        // Example: last 5, position 4, gate clear, isSwipeBackAllowed(4, 5) false; the pager jumps
        // back to 5, which calls this again with position equal to last and clears the gate.
        if (position < last && !ignoreBack.element && !feedsAdapter.isSwipeBackAllowed(position, last)) {
            // Swiping back is a rewind the session doesn't allow: stay, and offer it.
            ignoreBack.element = true
            binding.feedsPager.setCurrentItem(last, false)
            showRewindOverlay(feedsAdapter.profileAt(position))
            return
        }
        ignoreBack.element = false
        commentAnimJob.element?.cancel()
        // Only a forward move marks the page left behind as viewed and, if the guide shows, hides
        // it and stores that it was done.
        if (position > last) {
            feedsAdapter.profileAt(last)?.let { feedsAdapter.markViewed(it) }
            if (guideView != null) {
                HideSwipeGuideAction(this)()
                KVStore.putBoolean(UserContext.userKey("IRLSwipeGuideDone"), true)
            }
        }
        // firstEnter is cleared just after this check, so the first callback never increments
        // pageCount.
        if (!firstEnter.element) pageCount++
        firstEnter.element = false
        lastPager.element = position
        viewModel.savedPosition = position
        pendingPage = position
        isPagePending = true
        binding.feedInputPanel.isVisible = false
        // The reaction button reflects whether the new page's feed was already reacted to.
        binding.ivReaction.isSelected = feedsAdapter.profileAt(position)?.feed?.isReacted == true
        val rv = binding.feedsPager.getChildAt(0) as RecyclerView
        // Every bound page except the new one stops its story indicator before the current holder
        // starts its stories.
        for (i in 0 until rv.childCount) {
            (rv.getChildViewHolder(rv.getChildAt(i)) as? ProfileFeedAdapter.ViewHolder)?.takeIf { it.bindingAdapterPosition != position }?.indicatorController?.stop()
        }
        currentViewHolder?.startStories()
        CheckPageCountAction(this)()
    }

    fun onPageSettled() {
        isPagePending = false
    }

    private fun showRewindOverlay(previous: FeedProfile?) {
        val overlay = binding.swipeOverlay
        overlay.showPrompt(getString(WordingR.string.irl_rewind_title), getString(WordingR.string.irl_rewind_prompt), getString(WordingR.string.irl_rewind_action))
        overlay.setActions(RewindOrPremiumAction(previous, this), HideOverlayAction(overlay, this))
        setRewindOverlayVisible(true)
    }

    fun setRewindOverlayVisible(visible: Boolean) {
        // Only showing pauses the indicator; false changes nothing here.
        if (visible) currentViewHolder?.indicatorController?.pause()
    }

    /** Reloads the feed from the server. */
    fun refreshFeed() {
        viewModel.loadFeed()
    }

    fun refreshCurrentPage() {
        val position = binding.feedsPager.currentItem
        // Rebinds just the current page through onBindViewHolder.
        feedsAdapter.notifyItemChanged(position)
    }

    fun showLoading() = binding.feedStatusView.setStatus(PlayerState.LOADING)

    fun hideLoading() = binding.feedStatusView.setStatus(PlayerState.NONE)

    fun showFeedError(message: String) = AppToast.show(message)

    fun dismissGuide() {
        guideView?.let { HideSwipeGuideAction(this)() }
    }

    fun showSwipeGuide() {
        // At most one guide view: a second call while it shows returns early.
        if (guideView != null) return
        guideView = IRLSwipeGuideView(requireContext()).also {
            it.setOnClickListener { dismissGuide() }
            binding.root.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    fun showFirstHint() = AppToast.show(getString(WordingR.string.irl_like_hint_first))

    fun showSecondHint() = AppToast.show(getString(WordingR.string.irl_like_hint_second))

    /** After two pages, the relation guide (the looking-for chips) is shown once to each user. */
    fun showPageCountTip() {
        // The key includes the current user's id, so each user is tracked apart; this method only
        // reads it.
        val key = "IRLRelationGuideShow:" + UserContext.currentUserId()
        if (KVStore.getBoolean(key)) return
        val target = currentViewHolder?.binding?.playerUserInfoView ?: return
        // drawToBitmap throws when the view isn't laid out; a blank 1×1 bitmap is sent instead.
        val bitmap = runCatching { target.drawToBitmap() }.getOrElse { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) }
        val location = IntArray(2).also { target.getLocationInWindow(it) }
        // Example: a 600×200 view at window (40, 300) gives Rect(40, 300, 640, 500).
        val region = Rect(location[0], location[1], location[0] + target.width, location[1] + target.height)
        // Sent through the activity's fragment manager, so a listener there receives the bitmap
        // and region under these keys.
        requireActivity().supportFragmentManager.setFragmentResult("irlRelationGuide", bundleOf("bitmap" to bitmap, "codee" to region))
    }

    fun startPulseAnimation() {
        // Scales up over 300 ms, then back to 1 over another 300 ms, 600 ms in all.
        binding.ivReaction.animate().scaleX(1.2f).scaleY(1.2f).setDuration(300).withEndAction {
            binding.ivReaction.animate().scaleX(1f).scaleY(1f).setDuration(300).start()
        }.start()
    }

    fun showFeed(feed: IRLFeed?) {
        shownFeed = feed
    }

    fun getOverlayActions(): List<OverlayAction> = overlayActions

    fun enqueueOverlay(action: OverlayAction) {
        // Removing by id first means re-enqueuing an id replaces its entry instead of duplicating
        // it.
        overlayActions.removeAll(IdMatchFilter(action.id))
        overlayActions += action
        overlayActions.sortWith(ItemOrderComparator())
        showTopOverlay()
    }

    fun removeOverlay(id: String) {
        overlayActions.removeAll(IdMatchFilter(id))
        showTopOverlay()
    }

    private fun showTopOverlay() {
        val top = overlayActions.firstOrNull()
        // With an empty queue the overlay view is reset but kept, so the next overlay reuses it.
        if (top == null) {
            overlayView?.reset()
            return
        }
        // Created and added over the whole root only when the first overlay is shown.
        val overlay = overlayView ?: PlayerOverlayActionView(requireContext()).also {
            overlayView = it
            binding.root.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // Only "meTime" has its own prompt, with the primary action hidden; every other id,
        // including "noIrlBlock", shows the no-more-profiles prompt with a reload action.
        when (top.id) {
            "meTime" -> {
                overlay.showPrompt(getString(WordingR.string.irl_me_time_title), getString(WordingR.string.irl_me_time_prompt), null)
                overlay.setPrimaryVisible(false)
            }
            else -> {
                overlay.showPrompt(getString(WordingR.string.irl_no_more_title), getString(WordingR.string.irl_no_more_prompt), getString(WordingR.string.irl_wonder_chat))
                overlay.setActions(OpenWonderChatAction) { ReloadFeedAction(this)() }
            }
        }
    }
}
