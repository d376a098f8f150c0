/*
 * Feeds profile info into the fragment from one of two sources: the signed-in user's info flow, or
 * the viewed user's state flow.
 */
package pdb.app.user

import kotlinx.coroutines.flow.collectLatest

import unnamed.toFlow

class UserProfileCollectCoroutine(
    private val isMe: Boolean,
    private val fragment: UserProfileFragment,
) {
    suspend operator fun invoke() {
        if (isMe) {
            val infoAction = UserProfileInfoCoroutine(fragment)
            // collectLatest cancels an unfinished refresh when newer info arrives.
            fragment.viewModel.userInfo.collectLatest { infoAction(it) }
        } else {
            fragment.viewModel.userState.toFlow().collect(UserProfileInfoCollector(fragment))
        }
    }
}
