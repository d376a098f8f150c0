/*
 * A rounded frame that previews a user's stories in a pager, with a top progress indicator, a
 * 2-second timer per page, an optional blocking overlay and a bottom user-info panel. setStories
 * feeds the adapter and the indicator's item count. Each page selection moves the indicator, then
 * either shows the overlay or starts the timer. The timer's updates fill the indicator, and its
 * end advances to the next page, wrapping to 0. bind enables gestures and creates the info views
 * on its first call, and cancelProgressAnimator must run on detach or reset so no stale timer
 * keeps advancing pages.
 */
package pdb.app.user.irl.editor.widgets

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.core.view.get
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import pdb.app.repo.irl.IRLFilterRelation
import pdb.app.repo.irl.IRLTrack
import pdb.app.repo.irl.Story
import pdb.app.repo.user.UserItem
import pdb.app.user.irl.FeedIndicatorView
import pdb.app.user.irl.FeedPlayerTouchEventView
import pdb.app.user.irl.IRLBottomMask
import pdb.app.user.irl.IRLBottomUserInfoView
import pdb.app.user.irl.PlayerOverlayActionView
import pdb.app.user.irl.ProfileStoryAdapter
import pdb.app.wording.R as WordingR
import unnamed.FontWeight
import unnamed.PageSnapshot
import unnamed.StoryItem
import unnamed.TintableDrawable
import unnamed.UserInfoState
import unnamed.areSameContent
import unnamed.bottomInset
import unnamed.captureBitmap
import unnamed.dp
import unnamed.dpInt
import unnamed.getColorCompat
import unnamed.setClipRadius
import unnamed.setHeight
import unnamed.withAlpha

class StoryEditorDisplay @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0
) : FrameLayout(context, attributeSet, style) {

    /**
     * Hosts the pager. Its long-press and single-tap callbacks pause or toggle the timer.
     */
    private val touchEvents = FeedPlayerTouchEventView(context)
    private val pager = ViewPager2(context)
    val indicator = FeedIndicatorView(context)
    private val adapter = ProfileStoryAdapter(isPreview = true)
    /**
     * The current page's timer. It animates from position to position + 1, so its fractional value
     * is the indicator progress. It is replaced on every start.
     */
    private var progressAnimator: ValueAnimator? = null
    private var userInfoView: IRLBottomUserInfoView? = null
    private var user: UserItem? = null
    var parentScroller: NestedScrollView? = null
    var track: IRLTrack? = null
        private set
    /**
     * Maps a page position to how many more stories may be seen. A result of zero or less makes
     * showNoProfilePrompt block playback, and when this is null viewing is unlimited.
     */
    var blockToSeeMorePrediction: ((Int) -> Int)? = null
    private var overlayView: PlayerOverlayActionView? = null

    var indicatorEnable: Boolean = true
        set(value) {
            // The layout update runs only on an actual change, toggling the touch area's 10dp
            // bottom margin.
            if (field != value) {
                touchEvents.updateLayoutParams<MarginLayoutParams> {
                    bottomMargin = if (value) dpInt(10) else 0
                }
            }
            field = value
        }

    init {
        touchEvents.addView(pager, LayoutParams(MATCH_PARENT, MATCH_PARENT))
        addView(touchEvents, LayoutParams(MATCH_PARENT, MATCH_PARENT).apply { bottomMargin = dpInt(10) })
        // Gestures start disabled. bind enables this flag, and the tap and long-press handlers
        // check it, so they do nothing before bind.
        pager.isUserInputEnabled = false
        pager.offscreenPageLimit = 1
        setClipRadius(24)
        indicator.topOffset = dp(4)
        indicator.setColors(
            context.getColorCompat(pdb.app.base.R.color.solid_white_100_a95),
            context.getColorCompat(pdb.app.base.R.color.solid_whitetrans_50)
        )
        pager.adapter = adapter
        // The indicator is added after the touch view, so it draws above the pages.
        addView(indicator, LayoutParams(MATCH_PARENT, dpInt(10)).apply {
            marginStart = dpInt(24)
            marginEnd = marginStart
            topMargin = dpInt(8)
        })
        // Remembers the previous selection, so a callback for the page already shown does not
        // restart the timer.
        var lastPage = 0
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                indicator.setProgress(position)
                // The prompt check comes first. If it blocks, the timer is left paused rather than
                // restarted.
                val prompted = showNoProfilePrompt(position)
                if (!prompted) {
                    if (lastPage != position && adapter.isAutoPlay()) {
                        startProgressAnimation(position)
                    }
                }
                lastPage = position
            }
        })
        // Only pauses. Nothing here resumes on release, so a later single tap resumes it.
        touchEvents.onLongPress = {
            if (pager.isUserInputEnabled) progressAnimator?.pause()
        }
        // Returning true consumes the tap.
        touchEvents.onSingleTap = {
            if (pager.isUserInputEnabled) {
                progressAnimator?.let {
                    if (it.isPaused) it.resume() else it.pause()
                }
            }
            true
        }
    }

    fun cancelProgressAnimator() {
        // Listeners are removed before cancel. Android's cancel also fires onAnimationEnd, which
        // would otherwise advance the page.
        progressAnimator?.removeAllListeners()
        progressAnimator?.removeAllUpdateListeners()
        progressAnimator?.cancel()
    }

    // Shows the overlay and stops the progress when no further story may be seen at [position].
    fun showNoProfilePrompt(position: Int): Boolean {
        val isOwnPage = adapter.isAutoPlay()
        // The limit applies only when the adapter auto-plays.
        if (!isOwnPage) return false
        // Int.MAX_VALUE keeps playback unrestricted when no predictor is set.
        val maxStoryCount = blockToSeeMorePrediction?.invoke(position) ?: Int.MAX_VALUE
        return if (maxStoryCount <= 0) {
            ensureOverlayView().apply {
                bringToFront()
                isVisible = true
                showPrompt(
                    title = context.getString(
                        WordingR.string.irl_no_profile_add_alert_title,
                        user?.name() ?: ""
                    ),
                    prompt = context.getString(WordingR.string.irl_no_more_add_story),
                    primaryAction = null
                )
                addTextView(context.getString(WordingR.string.irl_no_profile_add_alert_subtitle), false)
                    .apply {
                        setTextColor(Color.WHITE.withAlpha(0.75F))
                        setTextSize(14F)
                        setFontWeight(FontWeight.SemiBold)
                        updateLayoutParams<MarginLayoutParams> {
                            topMargin = dpInt(16)
                        }
                    }
                tvPrimaryAction.setTextColor(Color.BLACK)
                (tvPrimaryAction.background as? TintableDrawable)?.setSolidColor(Color.WHITE)
                // This branch only runs for values of zero or less. So the primary action shows
                // only when the value is exactly 0, and a value of -1 hides it.
                setPrimaryVisible(maxStoryCount >= 0)
                // Freezes the timer, then snaps the indicator back to the start of this page.
                progressAnimator?.pause()
                indicator.setProgress(position)
            }
            true
        } else {
            // Viewing is allowed, so any overlay left from an earlier prompt is hidden.
            overlayView?.isVisible = false
            false
        }
    }

    fun ensureOverlayView(): PlayerOverlayActionView {
        // Built once on first use and cached in overlayView.
        return overlayView ?: context.let { c ->
            PlayerOverlayActionView(c).apply {
                this@StoryEditorDisplay.addView(
                    this,
                    2,
                    LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                        bottomMargin = dpInt(10)
                    }
                )
                // The primary action opens profile settings. The other jumps back to the first
                // page and hides the overlay.
                setActions(ProfileSettingNavigator) {
                    // This triggers onPageSelected, which runs the prompt check again for page 0.
                    pager.setCurrentItem(0)
                    overlayView?.isVisible = false
                }
                overlayView = this
            }
        }
    }

    fun setStories(stories: List<StoryItem>): Boolean {
        // Items count as equal by story and uri only, so a list differing in other fields is
        // ignored and the method returns false.
        val sameContent = areSameContent(stories, adapter.items(), StoryItemComparator)
        return if (sameContent) false
        else {
            adapter.setList(stories)
            indicator.setItemCount(stories.size)
            true
        }
    }

    fun reset() {
        cancelProgressAnimator()
    }

    fun captureCurrentPage(): PageSnapshot {
        // ViewPager2's first child is its internal RecyclerView. The holder is looked up by the
        // current layout position.
        val child = pager[0] as RecyclerView
        val index = pager.currentItem
        val holder = child.findViewHolderForLayoutPosition(index) as? ProfileStoryAdapter.ViewHolder
        val item = adapter.getItem(index)
        // A capture failure becomes null.
        val bitmap = kotlin.runCatching { holder?.itemView?.captureBitmap() }
            .getOrNull()
        // The bitmap is kept only when the holder reports ready. Otherwise the snapshot carries
        // just the item.
        return PageSnapshot(item = item, bitmapOverride = bitmap.takeIf { holder?.isReady() == true })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelProgressAnimator()
    }

    fun replaceCurrentStory(localUri: Uri, story: Story?) {
        val mutated = adapter.items().toMutableList()
        val index = pager.currentItem
        // The current index must be inside the list, or this throws.
        val old = mutated[index]
        // The old item's other fields are kept. The uri is always swapped, and the story only when
        // one is given.
        mutated[index] = if (story != null) old.copy(story = story, uri = localUri)
        else old.copy(uri = localUri)
        adapter.setList(mutated)
        // Re-selects the same index without animation after the list is replaced.
        pager.setCurrentItem(index, false)
    }

    /**
     * Returns null when the pager's index is outside the list, for example when the list is empty.
     */
    fun getCurrentStoryOrNull(): StoryItem? = adapter.items().getOrNull(pager.currentItem)

    fun getCurrentStory(): StoryItem {
        return adapter.storyAt(pager.currentItem)
    }

    fun setPage(index: Int) {
        // Out-of-range indices are ignored, and the jump is not animated.
        if (index >= 0 && index < adapter.itemCount) {
            pager.setCurrentItem(index, false)
        }
    }

    fun showPageAndStartProgress(index: Int) {
        pager.setCurrentItem(index)
        // Starts the timer even if the page did not change. Any timer started by onPageSelected is
        // cancelled by this call.
        startProgressAnimation(index)
    }

    fun startProgressAnimation(position: Int) {
        // Cancelling first keeps a single animator driving the indicator.
        cancelProgressAnimator()
        progressAnimator = ValueAnimator.ofFloat(
            position.toFloat(), position.toFloat() + 1F
        ).apply {
            duration = 2000L
            interpolator = LinearInterpolator()
            addUpdateListener(updateListener)
            addListener(animatorListener)
            start()
        }
    }

    fun bind(
        user: UserItem,
        track: IRLTrack?,
        isPreview: Boolean = false,
        showActions: Boolean = true,
        relation: IRLFilterRelation? = null
    ) {
        // Enables swiping as well as the tap and long-press handlers.
        pager.isUserInputEnabled = true
        this.user = user
        this.track = track
        // The mask and info views are created on the first bind only. Later binds just update
        // user, track and state.
        if (userInfoView == null) {
            val mask = IRLBottomMask(context)
            // The mask's height is the bottom inset.
            addView(mask, LayoutParams(MATCH_PARENT, bottomInset()).apply {
                gravity = Gravity.BOTTOM
            })
            userInfoView = context.let {
                IRLBottomUserInfoView(it).apply {
                    this@StoryEditorDisplay.addView(
                        this, LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                            .apply {
                                gravity = Gravity.BOTTOM
                                bottomMargin = dpInt(108)
                                marginStart = dpInt(16)
                                marginEnd = marginStart
                            }
                    )
                    // Both handlers scroll the parent down by the touch area's measured height.
                    onChemistryClick = {
                        parentScroller?.scrollTo(0, touchEvents.measuredHeight)
                    }
                    setOnClickListener {
                        parentScroller?.scrollTo(0, touchEvents.measuredHeight)
                    }
                }
            }
            // Auto-play starts from the current page only on the first bind.
            if (adapter.isAutoPlay()) showPageAndStartProgress(pager.currentItem)
        }
        // online is always false and details are always shown, whatever the arguments.
        userInfoView?.state = UserInfoState(
            item = user,
            relation = relation,
            online = false,
            detailsShown = true
        )
    }

    fun setPreviewFlag(preview: Boolean) {
        adapter.setPreviewMode(preview)
    }

    fun setupHeight(h: Int) {
        pager.setHeight(height = h)
    }

    private val updateListener = ValueAnimator.AnimatorUpdateListener { animation ->
        indicator.setProgress(animation.animatedValue as Float)
    }

    private val animatorListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) = Unit

        override fun onAnimationEnd(animation: Animator) {
            val pos = pager.currentItem.inc()
            // Wraps to the first page. With 3 items and current page 2, pos is 3, which is not
            // below 3, so next is 0.
            val next = if (pos >= pager.adapter!!.itemCount) 0 else pos
            // If the next page is blocked, playback stops on the current page and the overlay
            // appears.
            if (!showNoProfilePrompt(next)) {
                showPageAndStartProgress(next)
            }
        }

        override fun onAnimationCancel(animation: Animator) = Unit

        override fun onAnimationStart(animation: Animator) = Unit
    }
}
