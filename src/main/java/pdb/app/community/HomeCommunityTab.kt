/*
 * Hosts the community feeds as pages of a ViewPager2 whose tab strip lives in the top bar, and
 * decorates the floating new-post button. onViewCreated builds the tab list (three tabs on the
 * top-level page, only the trending one inside CommunityExploreActivity) and wires tab selection
 * and pager position to follow each other. It then picks the start tab from the community config
 * flow. The pulse animator kept in tabAnimator is shared by onViewCreated, setAnimationResumed,
 * onClick and onDestroyView. Refresh requests are forwarded to the child fragment behind the
 * visible tab.
 */
package pdb.app.community

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.IdRes
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.PDBFragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import pdb.app.base.R as BaseR
import pdb.app.base.router.BasicCoverNameInfo
import pdb.app.base.router.Router
import pdb.app.base.wigets.DividerTabLayout
import pdb.app.base.wigets.PBDTextView
import pdb.app.base.wigets.StateLayout
import pdb.app.common.BaseUserNoStateFragment
import pdb.app.common.UserContext
import pdb.app.common.track.Track
import pdb.app.community.databinding.FragmentHomeCommunityTabBinding
import pdb.app.wording.R as WordingR
import unnamed.AppTopBarBinder
import unnamed.Refreshable
import unnamed.RoundedBackground
import unnamed.ViewBindingDelegate
import unnamed.defaultBoardInfo
import unnamed.doOnDestroy
import unnamed.dp
import unnamed.dpToPx
import unnamed.dpToPxF
import unnamed.dpf
import unnamed.fadeOut
import unnamed.hide
import unnamed.isSame
import unnamed.resolveColor
import unnamed.selectTabAt
import unnamed.show
import unnamed.withAlpha

class HomeCommunityTab : BaseUserNoStateFragment<HomeCommunityViewModel>(
    R.layout.fragment_home_community_tab,
    HomeCommunityViewModel::class.java,
    true,
), Refreshable, View.OnClickListener {

    /**
     * When the root view is a StateLayout, the binding targets its content view, falling back to
     * the root if that content view is null; any other root is bound directly.
     */
    private val binding: FragmentHomeCommunityTabBinding by ViewBindingDelegate { fragment: Fragment ->
        val view = fragment.requireView()
        if (view is StateLayout) {
            FragmentHomeCommunityTabBinding.bind(view.getContentViewOrNull() ?: fragment.requireView())
        } else {
            FragmentHomeCommunityTabBinding.bind(fragment.requireView())
        }
    }

    /**
     * Holds the new-post pulse while it may still run; null once it has been cancelled on a
     * new-post click or view destruction, after which setAnimationResumed does nothing.
     */
    private var tabAnimator: Animator? = null
    /**
     * Set once the guide bubble has been built, so later guide callbacks on this fragment instance
     * do not add a second bubble.
     */
    private var guideView: View? = null

    /**
     * The id is both the tab's id and the adapter's stable item id, and submitTabs compares lists
     * by id alone, so a label change with the same ids is not treated as a change.
     */
    data class TabItem(val id: Int, val name: CharSequence) {
        override fun toString(): String = "Tab(id=$id, name=$name)"
    }

    /**
     * Scans tabs in order and selects the first whose id matches. If none matches, nothing
     * changes: inside CommunityExploreActivity only the trending tab exists, so a "following"
     * default leaves it selected.
     */
    private fun selectTabById(@IdRes id: Int) {
        val tabs = binding.appTopBar.contentView as DividerTabLayout
        for (i in 0 until tabs.tabCount) {
            val tab = tabs.getTabAt(i)
            if (tab?.id == id) {
                tabs.selectTabAt(i)
                break
            }
        }
    }

    /**
     * Resumes only an animator that is paused, while pausing is unconditional.
     */
    override fun setAnimationResumed(resumed: Boolean) {
        val animator = tabAnimator
        if (animator != null) {
            if (resumed) {
                if (animator.isPaused) {
                    animator.resume()
                }
            } else {
                animator.pause()
            }
        }
    }

    override fun refreshCurrentTab() {
        // Selecting the start tab may reach here before the tab has its view: nothing to refresh yet.
        if (view == null) return
        val tabLayout = binding.appTopBar.contentView as DividerTabLayout
        // Looks up the tab at the pager's position; this works because submitTabs adds each tab at
        // the same index as its adapter item.
        val targetClass = when (tabLayout.getTabAt(binding.viewPager.currentItem)?.id) {
            R.id.homeCommFollowingTab -> HomeCommunityFollowingFragment::class.java
            R.id.homeCommExploreTab -> HomeCommunityFragment::class.java
            R.id.homeCommRegionTab -> HomeCommunityRegionFragment::class.java
            else -> return
        }

        // Each tab id maps to a distinct fragment class, so the first child of that class is the
        // page shown; a child that is not Refreshable is skipped.
        val targetFragment = childFragmentManager.fragments.firstOrNull { it::class.java == targetClass }
        (targetFragment as? Refreshable)?.refreshCurrentTab()
    }

    /**
     * Receives top bar actions through setClickListener and the new-post button's clicks.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            BaseR.id.appTopBaInboxAction -> Router.toInbox()

            BaseR.id.nav_back -> activity?.finish()

            R.id.ivNewPost -> {
                // A new-post tap ends the pulse for good and hides its ring via alpha 0 before
                // opening post creation with the default board.
                tabAnimator?.cancel()
                tabAnimator = null
                binding.newPostPulse.alpha = 0f
                Router.toCreatePost(defaultBoardInfo(), null, null, null)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the pulse so it no longer drives views of the destroyed hierarchy, and clears it
        // so setAnimationResumed leaves it alone.
        tabAnimator?.cancel()
        tabAnimator = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.initialize(requireContext(), viewLifecycleOwner.lifecycle)

        binding.appTopBar.setClickListener(this)
        AppTopBarBinder.bindData(
            binding.appTopBar,
            this,
            stateOwner,
            BaseR.color.gray_01,
        ) {
            Router.toInbox()
        }

        // The cast assumes the top bar's content view is a DividerTabLayout and throws
        // ClassCastException otherwise.
        val tabLayout = binding.appTopBar.contentView as DividerTabLayout
        tabLayout.setShowDivider(false)

        binding.ivNewPost.setOnClickListener(this)

        binding.appTopBar.updatePadding(bottom = 12.dp)

        // The back arrow uses the nav_back id, which onClick answers by finishing the activity.
        if (activity is CommunityExploreActivity) {
            binding.appTopBar.addActionIcon(
                BaseR.id.nav_back,
                BaseR.drawable.ic_back_arrow,
                resolveColor(BaseR.color.gray_02),
            )
        }

        val isInTopLevelPage = activity !is CommunityExploreActivity

        // takeIf yields null when not on the top-level page and listOfNotNull drops it: top level
        // gives Latest, Trending, Following at indices 0..2; inside CommunityExploreActivity the
        // list is just Trending at index 0.
        val list = listOfNotNull(
            TabItem(R.id.homeCommRegionTab, getString(WordingR.string.latest)).takeIf { isInTopLevelPage },
            TabItem(R.id.homeCommExploreTab, getString(WordingR.string.community_tab_trending)),
            TabItem(R.id.homeCommFollowingTab, getString(WordingR.string.common_following)).takeIf { isInTopLevelPage },
        )

        // Pages come from currentTabs, and item ids are tab ids, so ViewPager2 can match existing
        // fragments to tabs across resubmissions.
        val adapter = object : PDBFragmentStateAdapter(this) {

            private var currentTabs = emptyList<TabItem>()

            // Returns false with no changes when isSame reports the lists equal by id; otherwise
            // rebuilds the tab strip, tells the adapter, and returns true.
            fun submitTabs(tabs: List<TabItem>): Boolean {
                if (currentTabs.isSame(tabs) { new, old -> new.id == old.id }) {
                    return false
                }
                currentTabs = tabs
                // Rebuilding from empty keeps tab positions equal to currentTabs indices, which
                // createFragment and refreshCurrentTab depend on.
                tabLayout.removeAllTabs()
                tabs.forEachIndexed { index, item ->
                    tabLayout.addTab(
                        tabLayout.newTab().apply {
                            id = item.id
                            text = item.name
                        },
                        index,
                    )
                }
                notifyDataSetChanged()
                return true
            }

            // Together with getItemId, lets the adapter keep fragments whose tab id is still
            // present.
            override fun containsItem(itemId: Long): Boolean {
                return currentTabs.any { it.id.toLong() == itemId }
            }

            override fun createFragment(position: Int): Fragment {
                // Every id that the list in onViewCreated can hold has a branch; an unknown id
                // throws.
                return when (currentTabs[position].id) {
                    R.id.homeCommExploreTab -> HomeCommunityFragment()

                    R.id.homeCommFollowingTab -> HomeCommunityFollowingFragment()

                    R.id.homeCommRegionTab -> HomeCommunityRegionFragment()

                    else -> throw RuntimeException("unsupported tab index of $position")
                }
            }

            override fun getItemCount(): Int {
                return currentTabs.size
            }

            override fun getItemId(position: Int): Long {
                return currentTabs[position].id.toLong()
            }
        }

        // Per-view state read by the scroll listener below: the last reported scrolling flag and
        // the slide animation in flight.
        var isCommandBarScrolling = false
        var animation: Animator? = null
        viewLifecycleOwner.lifecycle.doOnDestroy {
            animation?.cancel()
        }
        // Slide the new-post button aside while a child list is scrolling.
        childFragmentManager.setFragmentResultListener("ListScrolling", viewLifecycleOwner) { _, result ->
            val isScrolling = result.getBoolean("isScrolling", false)
            // Only a change in the flag animates; repeated results with the same value do nothing.
            if (isScrolling != isCommandBarScrolling) {
                val target = binding.ivNewPost
                // Scrolling slides the button and its pulse ring 150dp along X; stopping slides
                // both back to 0. Each starts from the current translation, so a reversed slide
                // continues from where it was.
                val set = if (isScrolling) {
                    AnimatorSet().apply {
                        playTogether(
                            ObjectAnimator.ofFloat(
                                target,
                                View.TRANSLATION_X,
                                target.translationX,
                                150.dpf,
                            ),
                            ObjectAnimator.ofFloat(
                                binding.newPostPulse,
                                View.TRANSLATION_X,
                                binding.newPostPulse.translationX,
                                150.dpf,
                            ),
                        )
                    }
                } else {
                    AnimatorSet().apply {
                        playTogether(
                            ObjectAnimator.ofFloat(
                                target,
                                View.TRANSLATION_X,
                                target.translationX,
                                0f,
                            ),
                            ObjectAnimator.ofFloat(
                                binding.newPostPulse,
                                View.TRANSLATION_X,
                                binding.newPostPulse.translationX,
                                0f,
                            ),
                        )
                    }
                }

                // Cancels the previous slide so two sets never drive the same views at once.
                animation?.cancel()
                animation = set
                set.start()
            }
            isCommandBarScrolling = isScrolling
        }
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Moves the tab indicator along with a swipe without changing the selection yet.
                tabLayout.setScrollPosition(position, positionOffset, false)
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Selecting the already-selected tab from here only reaches onTabReselected, which
                // does nothing, so the pager and tab listeners do not bounce.
                tabLayout.selectTab(tabLayout.getTabAt(position))
            }
        })

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab?.id == R.id.homeCommFollowingTab) {
                    // Fires for programmatic selections too, such as the config-driven start tab.
                    Track.onFollowingTabSelected()
                }
                tab?.position?.let {
                    // Jumps directly without a smooth scroll.
                    binding.viewPager.setCurrentItem(it, false)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

            override fun onTabReselected(tab: TabLayout.Tab?) = Unit
        })

        // The adapter is attached while empty; submitTabs then fills it and notifies the change.
        binding.viewPager.adapter = adapter
        adapter.submitTabs(list)

        loadData {
            UserContext.current().configsFlow().map {
                it.communityConfig?.defaultTab
            }.collectLatest {
                // Each emission of the config reselects: "latest" maps to the region tab,
                // "following" to the following tab, and anything else, including null, to
                // trending.
                when (it) {
                    "latest" -> {
                        selectTabById(R.id.homeCommRegionTab)
                    }

                    "following" -> {
                        selectTabById(R.id.homeCommFollowingTab)
                    }

                    else -> {
                        selectTabById(R.id.homeCommExploreTab)
                    }
                }
            }
        }

        binding.viewPager.isUserInputEnabled = true

        // Pulse around the new-post button to draw attention to it.
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            binding.newPostPulse,
            PropertyValuesHolder.ofFloat(
                View.SCALE_X,
                1f,
                1.35f,
            ),
            PropertyValuesHolder.ofFloat(
                View.SCALE_Y,
                1f,
                1.35f,
            ),
            PropertyValuesHolder.ofFloat(
                View.ALPHA,
                1f,
                0f,
            ),
        ).apply {
            // One cycle scales the ring from 1 to 1.35 while fading it out over 1600ms; the 400ms
            // delay applies once and repeatCount 3 gives four cycles, about 400 + 4 × 1600 =
            // 6800ms in total.
            interpolator = AccelerateDecelerateInterpolator()
            duration = 1600L
            startDelay = 400L
            repeatCount = 3
            repeatMode = ValueAnimator.RESTART
            start()
        }
        tabAnimator = animator

        viewModel.checkCreatePostGuide(viewLifecycleOwner) {
            // The guide check may call back more than once; this guard builds the bubble only the
            // first time.
            if (guideView == null) {
                val textView = PBDTextView(requireContext()).apply {
                    setTextSize(14f)
                    setFontWeight(700)
                    maxWidth = 144.dpToPx(context)
                    setTextColor(resolveColor(BaseR.color.gray_02))
                    setText(WordingR.string.onboarding_create_new_post_guide_tips)
                }

                val container = FrameLayout(requireContext())
                container.addView(textView)

                val background = RoundedBackground(
                    resolveColor(BaseR.color.bg_03),
                    8.dpToPxF(textView.context),
                )
                background.setShadow(
                    8.dpToPxF(textView.context),
                    0f,
                    4.dpToPxF(textView.context),
                    resolveColor(BaseR.color.pbdgreen_03).withAlpha(0.08f),
                    container,
                )
                container.background = background

                // Padding is 12dp on the sides and 8dp top and bottom, inside the rounded
                // background.
                val inset = 12.dpToPx(textView.context)
                val vInset = 8.dpToPx(textView.context)
                textView.setPadding(inset, vInset, inset, vInset)

                // RelativeLayout rules place the bubble above the new-post button, at the end edge
                // with a 16dp margin.
                binding.root.addView(
                    container,
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                    ).apply {
                        addRule(RelativeLayout.ABOVE, R.id.ivNewPost)
                        addRule(RelativeLayout.ALIGN_PARENT_END)
                        marginEnd = 16.dpToPx(textView.context)
                    }
                )
                container.show()
                // Tapping the bubble hides it and replays a click on the new-post button, taking
                // the same path as onClick.
                textView.setOnClickListener {
                    container.hide()
                    binding.ivNewPost.performClick()
                }

                // Runs in the view lifecycle scope, so destroying the view cancels it. It
                // dismisses the bubble after 4s, hiding it 300ms after the fade starts.
                viewLifecycleOwner.lifecycleScope.launch {
                    delay(4000)
                    container.fadeOut()
                    delay(300)
                    container.hide()
                }
                // Stores the text view rather than the container, only as the non-null marker for
                // the guard above.
                guideView = textView
            }
        }

        // Handles a board picked elsewhere by opening post creation for it. A result without
        // BoardInfo is ignored, and missing flags read as false.
        parentFragmentManager.setFragmentResultListener("pickedBoard", viewLifecycleOwner) { key, result ->
            when (key) {
                "pickedBoard" -> {
                    val boardInfo = result.getParcelable<BasicCoverNameInfo>("BoardInfo") ?: return@setFragmentResultListener
                    Router.toCreatePost(
                        boardInfo,
                        result.getBoolean("canPostImages"),
                        null,
                        result.getBoolean("canPostAudio"),
                    )
                }
            }
        }
    }
}
