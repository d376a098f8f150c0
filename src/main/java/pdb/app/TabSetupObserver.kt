/*
 * On each emitted feed-tab flag, rebuilds the home tabs and bottom bar, restores or chooses the
 * selected tab, refreshes the inbox badge, and restarts the cover URL observer. The shared Ref
 * holds that observer's job, so each emission cancels the one launched by the previous emission
 * before launching its own. The companion click handlers switch the pager, adjust the divider and
 * elevation, and track, refresh or animate some tabs.
 */
package pdb.app

import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import pdb.app.base.wigets.LottieBottomNavBar
import pdb.app.chat.instant.InstantChatClient
import pdb.app.common.track.Track
import pdb.app.community.HomeCommunityTab
import pdb.app.inbox.InboxV2Fragment
import pdb.app.user.UserProfileFragment
import unnamed.BadgeManager
import unnamed.HomeTabsProvider
import unnamed.InboxTabActions
import unnamed.KeyValueStore
import unnamed.badgeOf
import unnamed.dpToPx
import unnamed.logError

class TabSetupObserver(
    private val coverObserverJob: Ref.ObjectRef<Job?>,
    private val pagerAdapter: HomeActivity.TabPagerAdapter,
    private val activity: HomeActivity,
    private val badgeManager: BadgeManager,
    private val userId: String
) : FlowCollector<Boolean?> {
    override suspend fun emit(hasFeedTab: Boolean?) {
        // Cancel first, so the cover observer from an earlier rebuild does not keep collecting
        // beside the one launched at the end.
        coverObserverJob.element?.cancel()
        val tabs = HomeTabsProvider.tabItems(activity, hasFeedTab)
        // Read before setTabs, so the tab shown before the rebuild can be selected again
        // afterwards.
        val currentTabId = pagerAdapter.getCurrentTabId()

        pagerAdapter.setTabs(tabs)

        activity.requireBinding.homeBottomNavView.setItems(
            items = tabs,
            onTabClick = { view: View ->
                onBottomTabClick(pagerAdapter, activity, view)
            },
            onTabLongClick = { view: View ->
                onBottomTabLongClick(view)
            },
        )

        // Keep the selected tab across rebuilds. Fall back to the stored main tab only when
        // nothing is selected yet; a tab asked for before its cell arrived is selected now.
        if (currentTabId != null && activity.unmetTab == null) {
            activity.requireBinding.homeBottomNavView.select(currentTabId)
            // Any exception from showTabById is logged instead of leaving emit, so the badge
            // update and observer launch below still run.
            runCatching { pagerAdapter.showTabById(currentTabId) }.onFailure { it.logError() }
        } else {
            val mainTabId = KeyValueStore.getString("MainTabID")
            // For example, with a current tab X and a pending unmetTab Y, this branch runs and Y
            // is selected; with no unmetTab, the stored "MainTabID" string is passed, which may be
            // null.
            HomeActivity.dispatchSelectTab(userId, activity, pagerAdapter, activity.unmetTab ?: mainTabId)
        }

        // The inbox badge is set from the current INBOX_BADGE count after the bar has its new
        // items.
        activity.requireBinding.homeBottomNavView.setBadge(
            R.id.inboxTabIcon,
            badgeOf(badgeManager.badges().count(InstantChatClient.INBOX_BADGE), true)
        )
        // Kept in the shared Ref so the next emission can cancel it.
        coverObserverJob.element = activity.lifecycleScope.launch {
            CoverUrlObserver(activity).observe()
        }
    }

    companion object {
        /**
         * Clearing unmetTab means the next rebuild keeps the tab the user clicked instead of
         * selecting an older pending request.
         */
        val onBottomTabClick: (HomeActivity.TabPagerAdapter, HomeActivity, View) -> Unit = { pagerAdapter, activity, view ->
            val oldTabId = pagerAdapter.getCurrentTabId()
            activity.unmetTab = null
            pagerAdapter.showTabById(view.id)
            activity.requireBinding.homeBottomNavView.select(view.id)
            activity.requireBinding.divider.isVisible = view.id != R.id.irlTabIcon
            activity.requireBinding.homeBottomNavView.translationZ = if (view.id != R.id.irlTabIcon) {
                // The IRL tab hides the divider and drops the bar's elevation to 0; every other
                // tab shows the divider with 10dp elevation.
                10.dpToPx()
            } else 0f

            val tabChanged = oldTabId != pagerAdapter.getCurrentTabId()
            when (view.id) {
                R.id.chatTabIcon -> {
                    // tabChanged is true only when the click changed the current tab, so
                    // only real switches are tracked.
                    if(tabChanged) Track.trackPersonalityTab()
                }

                R.id.irlTabIcon -> {}

                R.id.communityTabIcon -> {
                    // Clicking Community while it is already shown refreshes the current tab of
                    // the first HomeCommunityTab among the fragments; nothing happens if none is
                    // attached.
                    if (oldTabId == R.id.communityTabIcon && pagerAdapter.getCurrentTabId() == R.id.communityTabIcon) {
                        activity.supportFragmentManager.fragments
                            .firstNotNullOfOrNull { it as? HomeCommunityTab }
                            ?.refreshCurrentTab()
                    }
                    if(tabChanged) Track.trackCommunityTab()
                }

                R.id.inboxTabIcon -> {
                    // Reselecting Inbox passes onTabReselected to the first attached
                    // InboxV2Fragment, if one exists.
                    if (oldTabId == R.id.inboxTabIcon && pagerAdapter.getCurrentTabId() == R.id.inboxTabIcon) {
                        activity.supportFragmentManager.fragments
                            .firstNotNullOfOrNull { it as? InboxV2Fragment }
                            ?.onTabReselected()
                    }
                }

                // The visit count animation plays only on a real switch to the user tab and is
                // skipped once the fragment manager has saved its state.
                R.id.user -> {
                    if (
                        tabChanged &&
                        activity.supportFragmentManager.isStateSaved.not()
                    ) {
                        (pagerAdapter.findFragment(view.id)
                                as? UserProfileFragment)?.playVisitCountAnimation()
                    }
                }
            }
        }

        /**
         * Always returns true, so every long click is consumed; only the inbox tab triggers an
         * action.
         */
        val onBottomTabLongClick: (View) -> Boolean = { view ->
            if (view.id == R.id.inboxTabIcon) InboxTabActions.onLongClick()
            true
        }
    }
}
