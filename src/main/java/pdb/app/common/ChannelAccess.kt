package pdb.app.common

import pdb.app.repo.user.UserItem

/**
 * What a chat lets the signed-in user do, and what it shows of the other user.
 */
object ChannelAccess {
    /** Deals in a chat's header are for premium members. */
    fun allowDeal(userContext: UserContext): Boolean = userContext.userInfo.value?.isPremium == true

    /** The badge a user card shows beside the name: the user's personality type. */
    fun badgeText(user: UserItem): String? = user.mbti()?.takeIf { it.isNotEmpty() }
}
