package pdb.app

import kotlinx.coroutines.flow.FlowCollector
import unnamed.BadgeNode
import unnamed.badgeOf

class UserCoinBadgeObserver(
    private val activity: HomeActivity
) : FlowCollector<BadgeNode?> {
    override suspend fun emit(value: BadgeNode?) {
        // Only nodes whose parent key is UserCoin update the user tab badge. A null node or parent
        // is ignored.
        if (value?.parent()?.key() == "UserCoin") {
            val coinCount = activity.userContext.badgeManager.badgeStore().count("UserCoin")
            // bindingOrNull skips the update once the binding is gone instead of failing.
            activity.binding?.homeBottomNavView?.setBadge(
                R.id.user,
                badgeOf(
                    coinCount,
                    true
                )
            )
        }
    }
}
