package pdb.app.user

import kotlinx.coroutines.flow.collectLatest

import unnamed.toFlow

class UserProfileCollectCoroutine(
    private val isMe: Boolean,
    private val fragment: UserProfileFragment,
) {
    suspend operator fun invoke() {
        // Own profile uses collectLatest, dropping an unfinished refresh when newer info arrives;
        // others collect userState with its status.
        if (isMe) {
            val flowUserInfo = fragment.viewModel.userInfo
            val infoAction = UserProfileInfoCoroutine(fragment)
            flowUserInfo.collectLatest { infoAction(it) }
        } else {
            val viewModel = fragment.viewModel
            val userState = viewModel.userState
            val flowUserState = userState.toFlow()
            flowUserState.collect(UserProfileInfoCollector(fragment))
        }
    }
}
