/*
 * Applies the characters and hobbies parts of a profile state to the fragment through applyChange,
 * each with its own updater.
 */
package pdb.app.user

import unnamed.applyChange

class UserProfileDataCollector(
    private val fragment: UserProfileFragment,
    private val isMe: Boolean,
) {
    suspend operator fun invoke(
        state: HomeUserProfileViewModel.UserProfileUiState,
        isFirstCollect: Boolean,
    ) {
        // isFirstCollect is passed on so applyChange knows whether this is the first state.
        applyChange(state.characters(), isFirstCollect, UserProfileCharactersUpdater(fragment))

        applyChange(state.hobbies(), isFirstCollect, UserProfileHobbiesUpdater(fragment, isMe))
    }
}
