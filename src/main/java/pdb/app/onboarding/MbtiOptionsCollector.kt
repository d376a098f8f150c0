package pdb.app.onboarding

import kotlinx.coroutines.flow.FlowCollector
import pdb.app.personality.api.Planet
import unnamed.LoadingStatus
import unnamed.MbtiSelectionStep

internal class MbtiOptionsCollector(
  private val viewModel: OnboardingViewModel
) : FlowCollector<List<Planet>?> {
  override suspend fun emit(value: List<Planet>?) {
    // Null results are stored as an empty list. mbtiStep is updated even off-screen, so it is
    // current once the MBTI step is shown.
    viewModel.mbtiStep = viewModel.mbtiStep.copy(options = value ?: emptyList())
    // Only refresh the UI while the MBTI step is the one on screen
    if (viewModel.uiState.value.currentStep is MbtiSelectionStep) {
      viewModel.uiState.value = viewModel.uiState.value.copy(
        currentStep = viewModel.mbtiStep,
        loadingStatus = LoadingStatus.SUCCESS
      )
    }
  }
}
