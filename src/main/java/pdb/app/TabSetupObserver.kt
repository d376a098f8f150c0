package pdb.app

import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import pdb.app.base.wigets.LottieBottomNavBar
import pdb.app.common.track.Track
import pdb.app.community.HomeCommunityTab
import pdb.app.inbox.InboxV2Fragment
import pdb.app.user.UserProfileFragment
import unnamed.BadgeManager
import unnamed.InboxTabActions
import unnamed.KeyValueStore
import unnamed.badgeOf
import unnamed.dpToPx
import unnamed.logError

/**
 * Rebuilds the bottom navigation on every feed-flag emission. The shared ref holds the cover
 * observer job across emissions so it can be replaced.
 */
class TabSetupObserver(
    private val userInfoObserverJob: Ref.ObjectRef<Job?>,
    private val pagerAdapter: HomeActivity.TabPagerAdapter,
    private val activity: HomeActivity,
    private val badgeManager: BadgeManager,
    private val userId: String
) : FlowCollector<Boolean?> {
    override suspend fun emit(hasFeedTab: Boolean?) {
        // Cancel the previous cover observer before rebuilding, so at most one runs; a new one is
        // launched at the end.
        userInfoObserverJob.element?.cancel()
        val tabItems = mutableListOf<LottieBottomNavBar.Item>()
        tabItems.add(
            LottieBottomNavBar.Item(
                id = R.id.home_tab_personality,
                iconResId = R.drawable.ic_tab_personality,
                pagePath = "/hometab",
                lightAnimationAsset = "hometab/light/light_personality.json",
                darkAnimationAsset = "hometab/dark/dark_personality.json",
                title = activity.getString(R.string.new_tab_personality)
            )
        )
        // The feed tab is added only for true. Both null and false omit it, so there are four or
        // five tabs.
        if(hasFeedTab == true) tabItems.add(
            LottieBottomNavBar.Item(
                id = R.id.home_tab_explore,
                iconResId = R.drawable.ic_tab_feed,
                pagePath = "/hometab",
                lightAnimationAsset = "hometab/light/light_feed.json",
                darkAnimationAsset = "hometab/dark/dark_feed.json",
                title = activity.getString(R.string.new_tab_feed)
            )
        )
        tabItems.add(
            LottieBottomNavBar.Item(
                id = R.id.home_tab_community,
                iconResId = R.drawable.ic_tab_community,
                pagePath = "/hometab",
                lightAnimationAsset = "hometab/light/light_community.json",
                darkAnimationAsset = "hometab/dark/dark_community.json",
                title = activity.getString(R.string.new_tab_community)
            )
        )
        tabItems.add(
            LottieBottomNavBar.Item(
                id = R.id.home_tab_inbox,
                iconResId = R.drawable.ic_tab_inbox,
                pagePath = "/hometab",
                lightAnimationAsset = "hometab/light/light_inbox.json",
                darkAnimationAsset = "hometab/dark/dark_inbox.json",
                title = activity.getString(R.string.new_tab_inbox)
            )
        )
        tabItems.add(
            LottieBottomNavBar.Item(
                id = R.id.home_tab_user,
                iconResId = R.drawable.ic_tab_user,
                pagePath = "/hometab",
                lightAnimationAsset = "hometab/light/light_user.json",
                darkAnimationAsset = "hometab/dark/dark_user.json",
                title = activity.getString(R.string.new_tab_user)
            )
        )
        val tabs = tabItems.toList()

        // The adapter and the nav bar get the same list, which keeps page order and tab order
        // aligned.
        pagerAdapter.setTabs(tabs)

        activity.binding.homeBottomNavView.setItems(
            items = tabs,
            onTabClick = { view: View ->
                onBottomTabClick(pagerAdapter, activity, view)
            },
            onTabLongClick = { view: View ->
                onBottomTabLongClick(view)
            },
        )

        // Keep the selected tab across rebuilds. Fall back to the stored main tab only when
        // nothing is selected yet.
        val currentTabId = pagerAdapter.getCurrentTabId()
        if (currentTabId != null) {
            activity.binding.homeBottomNavView.select(currentTabId)
            // A failure here is logged, not thrown, so the badge and observer setup below still
            // run.
            runCatching { pagerAdapter.showTabById(currentTabId) }.onFailure { it.logError() }
        } else {
            val mainTabId = KeyValueStore.getString("MainTabID")
            HomeActivity.dispatchSelectTab(userId, activity, pagerAdapter, mainTabId)
        }

        activity.binding.homeBottomNavView.setBadge(
            R.id.home_tab_inbox,
            badgeOf(badgeManager.badges().all(), true)
        )
        // Stored so the next emission can cancel it. Being in lifecycleScope, it also ends with
        // the activity.
        userInfoObserverJob.element = activity.lifecycleScope.launch {
            CoverUrlObserver(activity).observe()
        }
    }

    companion object {
        /**
         * oldTabId is read before showTabById so a reselect of the shown tab can be told apart
         * from a switch.
         */
        val onBottomTabClick: (HomeActivity.TabPagerAdapter, HomeActivity, View) -> Unit = { pagerAdapter, activity, view ->
            val oldTabId = pagerAdapter.getCurrentTabId()
            pagerAdapter.showTabById(view.id)
            activity.binding.homeBottomNavView.select(view.id)
            activity.binding.divider.isVisible = view.id != R.id.home_tab_explore
            activity.binding.homeBottomNavView.translationZ = if (view.id != R.id.home_tab_explore) {
                // The divider and elevation are removed only while the explore tab is shown.
                10.dpToPx()
            } else 0f

            val sourceIsCurrentTab = oldTabId != pagerAdapter.getCurrentTabId()
            when (view.id) {
                R.id.home_tab_personality -> {
                    // sourceIsCurrentTab is true only when the click changed the current tab, so
                    // only real switches are tracked.
                    if(sourceIsCurrentTab) Track.trackPersonalityTab()
                }

                R.id.home_tab_explore -> {}

                R.id.home_tab_community -> {
                    // Tapping community while it is already shown refreshes its current inner tab.
                    if (oldTabId == R.id.home_tab_community && pagerAdapter.getCurrentTabId() == R.id.home_tab_community) {
                        activity.supportFragmentManager.fragments
                            .firstNotNullOfOrNull { it as? HomeCommunityTab }
                            ?.refreshCurrentTab()
                    }
                    if(sourceIsCurrentTab) Track.trackCommunityTab()
                }

                R.id.home_tab_inbox -> {
                    // Tapping inbox while it is already shown forwards a reselect to the inbox
                    // fragment.
                    if (oldTabId == R.id.home_tab_inbox && pagerAdapter.getCurrentTabId() == R.id.home_tab_inbox) {
                        activity.supportFragmentManager.fragments
                            .firstNotNullOfOrNull { it as? InboxV2Fragment }
                            ?.onTabReselected()
                    }
                }

                // Animate only on switching into the user tab, and not after fragment state has
                // been saved.
                R.id.home_tab_user -> {
                    if (
                        sourceIsCurrentTab &&
                        activity.supportFragmentManager.isStateSaved.not()
                    ) {
                        (pagerAdapter.findFragment(view.id)
                                as? UserProfileFragment)?.playVisitCountAnimation()
                    }
                }
            }
        }

        /**
         * Always returns true, which consumes the long click on every tab, not just inbox.
         */
        val onBottomTabLongClick: (View) -> Boolean = { view ->
            if (view.id == R.id.home_tab_inbox) InboxTabActions.onLongClick()
            true
        }
    }
}
