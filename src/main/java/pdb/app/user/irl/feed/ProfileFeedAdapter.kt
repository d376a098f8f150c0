/*
 * Binds one FeedItem per RecyclerView page; each ViewHolder owns a ProfileStoryAdapter for its
 * inner pager and an IndicatorController that steps through the stories on a ValueAnimator.
 * Stories run only on the page whose position equals currentPosition(): they start on bind or
 * attach and stop on detach. Blocking comes from blockSeeMore, where a null limit counts as
 * Int.MAX_VALUE, so only a returned value of 0 or less blocks; a blocked page hides its story
 * pager under a PlayerOverlayActionView made once per holder. The shared itemHeight LiveData sets
 * the player height when a holder is built.
 */
package pdb.app.user.irl.feed

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.core.view.isInvisible
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import pdb.app.common.UserContext
import pdb.app.user.databinding.ItemProfileFeedBinding
import pdb.app.user.irl.PlayerOverlayActionView
import pdb.app.user.irl.ProfileStoryAdapter
import pdb.app.user.irl.editor.widgets.ProfileSettingNavigator
import pdb.app.wording.R as WordingR
import unnamed.FeedItem
import unnamed.FeedProfile
import unnamed.UserInfoState
import unnamed.buildMoreInfoState

/**
 * The pages of the IRL feed, one profile each: its stories (advancing every 2 s), the bottom user
 * info and the more-info cards. A page past the "see more" limit ([blockSeeMore] ≤ 0) is blocked.
 */
class ProfileFeedAdapter(
    private val blockSeeMore: (Int) -> Int?,
    private val currentPosition: () -> Int,
) : RecyclerView.Adapter<ProfileFeedAdapter.ViewHolder>() {
    /**
     * Replaced whole by submitFeeds with notifyDataSetChanged, so every visible page rebinds and
     * the current one restarts its stories from the first.
     */
    private var items: List<FeedItem> = emptyList()

    /** The page to come back to on the first load. */
    var savedPosition: Int? = null
    var onViewed: ((FeedProfile) -> Unit)? = null

    fun submitFeeds(list: List<FeedItem>) {
        items = list
        notifyDataSetChanged()
    }

    /**
     * The saved page is returned only while it is a valid index of the current items: saved 5 with
     * 3 items gives null.
     */
    fun restorePosition(): Int? = savedPosition?.takeIf { it in items.indices }

    fun profileAt(position: Int): FeedProfile? = items.getOrNull(position)

    fun markViewed(profile: FeedProfile) {
        onViewed?.invoke(profile)
    }

    /** Swiping back from [from] to [position] is a rewind: only the session's premium allows it. */
    fun isSwipeBackAllowed(position: Int, from: Int): Boolean = UserContext.isPremium()

    /**
     * blockSeeMore giving 0 or -1 blocks; 2 does not; null becomes Int.MAX_VALUE and does not.
     */
    fun isBlocked(position: Int): Boolean = (blockSeeMore(position) ?: Int.MAX_VALUE) <= 0

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemProfileFeedBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], position)
        if (position == currentPosition()) holder.startStories()
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        // A current page that comes back on screen restarts from story 0, since start() stops any
        // old animator and runs from page 0.
        if (holder.bindingAdapterPosition == currentPosition()) holder.startStories()
    }

    /**
     * Cancels the story animator so a page off screen stops advancing its pager and indicator.
     */
    override fun onViewDetachedFromWindow(holder: ViewHolder) = holder.indicatorController.stop()

    inner class ViewHolder(val binding: ItemProfileFeedBinding) : RecyclerView.ViewHolder(binding.root) {
        private val stories = ProfileStoryAdapter()
        val indicatorController = IndicatorController()
        var profile: FeedProfile? = null
            private set
        var blockedView: PlayerOverlayActionView? = null
            private set

        init {
            binding.profilePager.adapter = stories
            // Swiping inside a page is off; its stories move only through setCurrentItem from bind
            // and the IndicatorController.
            binding.profilePager.isUserInputEnabled = false
            // A long press only pauses; nothing here resumes on release, so the next single tap
            // resumes through toggle().
            binding.playerTouchEventView.onLongPress = { indicatorController.pause() }
            binding.playerTouchEventView.onSingleTap = {
                indicatorController.toggle()
                true
            }
            binding.playerUserInfoView.onChemistryClick = { binding.root.scrollTo(0, binding.moreInfoView.top) }
            // The height is read once, when the holder is made; holders made before the LiveData
            // holds a positive value keep the layout's height.
            ProfileFeedAdapter.itemHeight().value?.takeIf { it > 0 }?.let { h ->
                binding.profilePager.layoutParams = binding.profilePager.layoutParams.apply { height = h }
            }
        }

        fun bind(item: FeedProfile, position: Int) {
            profile = item
            val user = item.user()
            stories.setList(item.stories())
            // Holders are reused, so each bind puts the pager back on the first story and the
            // indicator at 0.
            binding.profilePager.setCurrentItem(0, false)
            binding.feedIndicator.setItemCount(item.stories().size)
            binding.feedIndicator.setProgress(0)
            binding.playerUserInfoView.state = UserInfoState(item = user, online = user.online, relation = item.feed.filterRelation)
            // With no user info, null name and mbti are passed to buildMoreInfoState.
            val me = UserContext.current().userInfo.value
            binding.moreInfoView.state = buildMoreInfoState(user, item.feed.track, me?.name, me?.mbti(), true)
            val blocked = isBlocked(position)
            binding.profilePager.isInvisible = blocked
            if (blocked) {
                // The overlay is created on the first blocked bind, added over the content and
                // kept in blockedView; later blocked binds of this holder reuse it.
                val overlay = blockedView ?: PlayerOverlayActionView(binding.root.context).also {
                    blockedView = it
                    binding.contentRoot.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    it.setActions(ProfileSettingNavigator) {}
                }
                val context = binding.root.context
                overlay.showPrompt(
                    context.getString(WordingR.string.irl_no_profile_add_alert_title, user.name()),
                    context.getString(WordingR.string.irl_no_more_add_story),
                    context.getString(WordingR.string.irl_add_story),
                )
                overlay.setPrimaryVisible(true)
            } else {
                // The holder's isBlocked() reads this overlay's showing state, and start() checks
                // that before running stories.
                blockedView?.reset()
            }
        }

        // Unlike the adapter's isBlocked(position), this reads the overlay view, not blockSeeMore.
        fun isBlocked(): Boolean = blockedView?.isShowing() == true

        fun startStories() {
            profile?.let { indicatorController.start(it.id, it.stories().size) }
        }

        /** Runs the page's stories: each one 2 s, then the next, round and round. */
        inner class IndicatorController {
            private var animator: ValueAnimator? = null

            fun start(id: String, count: Int) {
                stop()
                // With no stories or a blocked page, stop() has left no animator, so nothing runs.
                if (count > 0 && !isBlocked()) run(0, count)
            }

            /**
             * One animator per story, from page to page + 1 over 2000 ms, linear; the indicator
             * gets the fraction, e.g. halfway through the second story it shows 1.5.
             */
            private fun run(page: Int, count: Int) {
                binding.profilePager.setCurrentItem(page, false)
                animator = ValueAnimator.ofFloat(page.toFloat(), page + 1f).apply {
                    duration = 2000L
                    interpolator = LinearInterpolator()
                    addUpdateListener { binding.feedIndicator.setProgress(it.animatedValue as Float) }
                    addListener(object : AnimatorListenerAdapter() {
                        // The next story is (page + 1) % count: with 3 stories, 2 goes back to 0,
                        // so they loop.
                        override fun onAnimationEnd(animation: Animator) = run((page + 1) % count, count)
                    })
                    start()
                }
            }

            fun isPaused(): Boolean = animator?.isPaused == true

            fun isRunning(): Boolean = animator?.isRunning == true

            fun pause() {
                animator?.pause()
            }

            fun resume() {
                animator?.resume()
            }

            /**
             * With no animator, isPaused() is false and pause() does nothing.
             */
            fun toggle() = if (isPaused()) resume() else pause()

            fun stop() {
                // ValueAnimator.cancel() also calls onAnimationEnd; listeners are removed first so
                // cancelling does not chain into the next story.
                animator?.removeAllListeners()
                animator?.cancel()
                animator = null
            }
        }
    }

    companion object {
        /**
         * Held in the companion, so every adapter and holder reads the same value.
         */
        private val height = MutableLiveData<Int>()

        /** The height a feed page's player takes (the pager's height less 8 dp). */
        fun itemHeight(): MutableLiveData<Int> = height
    }
}
