package unnamed

import android.content.Context
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import pdb.app.IrlEnabledFlow
import pdb.app.R
import pdb.app.base.wigets.LottieBottomNavBar
import pdb.app.common.UserContext

/**
 * The home screen's tabs, from the session's configs: the IRL feed tab only while
 * `irlSettings.enable` is true.
 */
object HomeTabsProvider {

    suspend fun refresh() {
        UserContext.current().loadConfigs()
    }

    suspend fun observeTabs(block: (List<LottieBottomNavBar.TabItem>) -> Unit) {
        IrlEnabledFlow(UserContext.current().configs).distinctUntilChanged()
            .map { tabItems(appContext(), it) }
            .collect { block(it) }
    }

    fun tabItems(context: Context, hasFeedTab: Boolean?): List<LottieBottomNavBar.TabItem> {
        val tabItems = mutableListOf<LottieBottomNavBar.TabItem>()
        tabItems.add(
            LottieBottomNavBar.TabItem(
                id = R.id.chatTabIcon,
                iconResId = R.drawable.ic_tab_personality,
                pagePath = "/hometab",
                lightAnimationAsset = "hometab/light/light_personality.json",
                darkAnimationAsset = "hometab/dark/dark_personality.json",
                title = context.getString(R.string.new_tab_personality)
            )
        )
        // The feed tab is added only for true. Both null and false omit it, so there are four or
        // five tabs.
        if(hasFeedTab == true) tabItems.add(
            LottieBottomNavBar.TabItem(
                id = R.id.irlTabIcon,
                iconResId = R.drawable.ic_tab_feed,
                pagePath = "/hometab",
                lightAnimationAsset = "hometab/light/light_feed.json",
                darkAnimationAsset = "hometab/dark/dark_feed.json",
                title = context.getString(R.string.new_tab_feed)
            )
        )
        tabItems.add(
            LottieBottomNavBar.TabItem(
                id = R.id.communityTabIcon,
                iconResId = R.drawable.ic_tab_community,
                pagePath = "/hometab",
                lightAnimationAsset = "hometab/light/light_community.json",
                darkAnimationAsset = "hometab/dark/dark_community.json",
                title = context.getString(R.string.new_tab_community)
            )
        )
        tabItems.add(
            LottieBottomNavBar.TabItem(
                id = R.id.inboxTabIcon,
                iconResId = R.drawable.ic_tab_inbox,
                pagePath = "/hometab",
                lightAnimationAsset = "hometab/light/light_inbox.json",
                darkAnimationAsset = "hometab/dark/dark_inbox.json",
                title = context.getString(R.string.new_tab_inbox)
            )
        )
        tabItems.add(
            LottieBottomNavBar.TabItem(
                id = R.id.user,
                iconResId = R.drawable.ic_tab_user,
                pagePath = "/hometab",
                lightAnimationAsset = "hometab/light/light_user.json",
                darkAnimationAsset = "hometab/dark/dark_user.json",
                title = context.getString(R.string.new_tab_user)
            )
        )
        return tabItems.toList()
    }
}
