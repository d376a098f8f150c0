package pdb.app.user

import unnamed.applyChange

class UserProfileDataCollector(
    private val fragment: UserProfileFragment,
    private val isMe: Boolean,
) {
    /**
     * Characters are applied before hobbies, both with the same isFirstCollect flag and a new
     * updater each emission.
     */
    suspend operator fun invoke(
        p: HomeUserProfileViewModel.UserProfileUiState,
        isFirstCollect: Boolean,
    ) {
        val flowCharacters = p.characters()
        applyChange(flowCharacters, isFirstCollect, UserProfileCharactersUpdater(fragment))

        val flowHobbies = p.hobbies()
        applyChange(flowHobbies, isFirstCollect, UserProfileHobbiesUpdater(fragment, isMe))
    }
}
