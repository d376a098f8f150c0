package pdb.app.onboarding

import pdb.app.network.IRLSettings
import pdb.app.network.UserConfigs

internal class IrlSettingsUpdater(
  val viewModel: OnboardingViewModel
) : (UserConfigs) -> UserConfigs {
  override fun invoke(currentConfigs: UserConfigs): UserConfigs {
    val currentIrl = currentConfigs.irlSettings
    // Existing settings keep their hasNewCreateButtonLabel. Only when settings are absent is that
    // flag also taken from isNewUser.
    val updatedIrl = currentIrl?.copy(
      hasSuccessfulCreationLongPress = viewModel.isNewUser
    ) ?: IRLSettings(
      hasSuccessfulCreationLongPress = viewModel.isNewUser,
      hasNewCreateButtonLabel = viewModel.isNewUser
    )
    return currentConfigs.copy(irlSettings = updatedIrl)
  }
}
