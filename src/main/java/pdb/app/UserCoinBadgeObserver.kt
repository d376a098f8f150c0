/*
 * Updates bottom bar badges from emitted badge nodes: a node under the "UserCoin" parent sets the
 * user tab badge, and the INBOX_BADGE node sets the inbox tab badge. A null or unrelated node
 * changes nothing.
 */
package pdb.app

import kotlinx.coroutines.flow.FlowCollector
import pdb.app.chat.instant.InstantChatClient
import unnamed.BadgeNode
import unnamed.badgeOf

class UserCoinBadgeObserver(
    private val activity: HomeActivity
) : FlowCollector<BadgeNode?> {
    override suspend fun emit(value: BadgeNode?) {
        // The parent key is checked, so a change in any child of "UserCoin" triggers a recount of
        // the total from the badge store.
        if (value?.parent()?.key() == "UserCoin") {
            val coinCount = activity.userContext.badgeManager.badgeStore().count("UserCoin")
            // binding?. skips the update once the binding is gone instead of failing.
            activity.binding?.homeBottomNavView?.setBadge(
                R.id.user,
                badgeOf(
                    coinCount,
                    true
                )
            )
        } else if (value?.key() == InstantChatClient.INBOX_BADGE) {
            // The inbox tab follows the unread chats.
            val inboxCount = activity.userContext.badgeManager.badgeStore().count(InstantChatClient.INBOX_BADGE)
            activity.binding?.homeBottomNavView?.setBadge(R.id.inboxTabIcon, badgeOf(inboxCount, true))
        }
    }
}
