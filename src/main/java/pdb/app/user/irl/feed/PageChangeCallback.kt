/*
 * Listens to the feed pager and shares mutable state with its creator through Ref holders. While
 * dragging, it resets the swipe overlay when going back isn't allowed and passes the offset to the
 * swipe indicator. On selection, it hands the shared refs to applyPageChange, posted to the pager
 * for a changed page. Once scrolling goes idle, it may start the story indicator for a pending
 * page and then calls onPageSettled.
 */
package pdb.app.user.irl.feed

import androidx.viewpager2.widget.ViewPager2
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.Job

/**
 * The Refs are held by reference, so updates made here or by applyPageChange also reach the
 * creator.
 */
class PageChangeCallback(
    private val lastPager: Ref.IntRef,
    private val fragment: HomeFeedsFragment,
    private val ignoreBack: Ref.BooleanRef,
    private val firstEnter: Ref.BooleanRef,
    private val feedsAdapter: ProfileFeedAdapter,
    private val commentAnimJob: Ref.ObjectRef<Job?>,
    private val scrollPager: Ref.IntRef,
    private val scrollOffset: Ref.FloatRef,
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            val pending = fragment.pendingPage
            val current = fragment.binding.feedsPager.currentItem
            // Starts the indicator only when the settled item equals the still-pending page;
            // onPageSettled runs regardless.
            if (pending != null && pending == current && fragment.isPagePending) {
                fragment.currentProfile?.let { profile ->
                    fragment.currentViewHolder?.indicatorController?.start(profile.id, profile.stories().size)
                }
            }
            fragment.onPageSettled()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Compares against the previous callback's offset, because scrollOffset is only updated
        // further down.
        if (position < scrollPager.element && scrollOffset.element < 0.5f) {
            val shouldHide = !fragment.feedsAdapter.isSwipeBackAllowed(position, scrollPager.element)
            if (shouldHide) {
                fragment.binding.swipeOverlay.reset()
            }
        }
        if (position == scrollPager.element && fragment.binding.swipeOverlay.isShowing()) {
            fragment.binding.swipeIndicator.updateProgress(positionOffset)
        }
        scrollOffset.element = positionOffset
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Any change of position is posted, so applyPageChange runs later on the UI thread.
        // Reselecting the same page applies at once.
        if (abs(lastPager.element - position) >= 1) {
            fragment.binding.feedsPager.post {
                postPageChange(
                    fragment,
                    position,
                    ignoreBack,
                    lastPager,
                    firstEnter,
                    feedsAdapter,
                    commentAnimJob
                )
            }
        } else {
            fragment.applyPageChange(
                ignoreBack,
                lastPager,
                firstEnter,
                feedsAdapter,
                commentAnimJob,
                position
            )
        }
    }

    companion object {
        fun postPageChange(
            fragment: HomeFeedsFragment,
            position: Int,
            ignoreBack: Ref.BooleanRef,
            lastPager: Ref.IntRef,
            firstEnter: Ref.BooleanRef,
            feedsAdapter: ProfileFeedAdapter,
            commentAnimJob: Ref.ObjectRef<Job?>,
        ) {
            // The fragment's view may be gone by the time the posted task runs, in which case the
            // update is skipped.
            if (fragment.view != null) {
                fragment.applyPageChange(
                    ignoreBack,
                    lastPager,
                    firstEnter,
                    feedsAdapter,
                    commentAnimJob,
                    position
                )
            }
        }
    }
}
