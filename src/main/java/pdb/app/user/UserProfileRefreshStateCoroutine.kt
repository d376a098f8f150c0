/*
 * Stops the pull-to-refresh spinner once the refresh load state is set and no longer LOADING.
 */
package pdb.app.user

import unnamed.AdLoadState

class UserProfileRefreshStateCoroutine(private val fragment: UserProfileFragment) {
    suspend operator fun invoke(refreshing: HomeUserProfileViewModel.UserProfileRefreshState) {
        val stage = refreshing.loadState()
        // A null stage leaves the spinner as it is.
        stage ?: return
        if (stage != AdLoadState.LOADING) {
            fragment.binding.refreshLayout.isRefreshing = false
        }
    }
}
