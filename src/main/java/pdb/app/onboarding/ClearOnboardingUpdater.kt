package pdb.app.onboarding

import pdb.app.repo.user.UserInfo

internal class ClearOnboardingUpdater(
  private val viewModel: OnboardingViewModel
) : (UserInfo) -> UserInfo {

  override fun invoke(it: UserInfo): UserInfo {
    // Clears only the test-questions error; every other flag keeps its value.
    viewModel.onboardingState = viewModel.onboardingState.copy(
      isMbtiTestQuestionsError = false
    )

    return it.copy(onboardingState = viewModel.onboardingState)
  }
}
