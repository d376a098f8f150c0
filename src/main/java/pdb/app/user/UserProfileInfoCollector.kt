/*
 * Collects user info states, shows each one's status in the state layout, and refreshes the
 * profile when the state carries data.
 */
package pdb.app.user

import kotlinx.coroutines.flow.FlowCollector

import unnamed.UserInfoState

class UserProfileInfoCollector(private val fragment: UserProfileFragment) :
    FlowCollector<UserInfoState> {
    override suspend fun emit(value: UserInfoState) {
        handleUserState(value)
    }

    /**
     * 处理user状态变化
     */
    private suspend fun handleUserState(state: UserInfoState) {
        fragment.binding.stateLayout.showState(state.status())
        // States without data stop once the status is shown.
        val info = state.data() ?: return
        fragment.refreshUserInfo(info)
    }
}
