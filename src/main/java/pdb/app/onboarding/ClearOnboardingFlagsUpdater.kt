package pdb.app.onboarding

import pdb.app.repo.user.UserInfo

internal class ClearOnboardingFlagsUpdater(
  private val viewModel: OnboardingViewModel
) : (UserInfo) -> UserInfo {
  override fun invoke(userInfo: UserInfo): UserInfo {
    val onboardingState = viewModel.onboardingState
    // The view model's state is reset first, so the returned UserInfo and
    // viewModel.onboardingState end up holding the same cleared flags.
    viewModel.onboardingState = onboardingState.copy(
      isProductOnboardingLoading = false,
      isProductOnboardingError = false,
      isMbtiOptionsLoading = false,
      isMbtiOptionsError = false,
      isMbtiTestQuestionsLoading = false,
      isMbtiTestQuestionsError = false
    )
    return userInfo.copy(
      onboardingState = viewModel.onboardingState
    )
  }
}
