package pdb.app.onboarding

import pdb.app.network.Result
import pdb.app.repo.user.GenderStatusData
import pdb.app.repo.user.UserInfo

internal class GenderStatusUpdater(val result: Result<GenderStatusData>, val viewModel: OnboardingViewModel) : (UserInfo) -> UserInfo {
  override fun invoke(userInfo: UserInfo): UserInfo {
    // The view model's current onboardingState is copied along, so it is stored together with the
    // gender status.
    return userInfo.copy(
      genderStatus = result.data.genderStatus,
      onboardingState = viewModel.onboardingState
    )
  }
}
