package pdb.app.community

import pdb.app.repo.auth.OnBoarding

class ShowGuideAction(
  private val userId: String,
  private val showCreatePostGuide: () -> Unit
) : () -> Unit {
  override fun invoke() {
    // Checked again because the guide may have been shown after the caller checked.
    if (HomeCommunityViewModel.isGuideShown()) {
      return
    } else if (OnBoarding.needsCommunityGuide(userId)) {
      showCreatePostGuide.invoke()
      // Set only after showing, so the guide appears at most once per process.
      HomeCommunityViewModel.setGuideShown(true)
      // Recorded for the user too, so the guide is shown once per user and not on every cold
      // start.
      OnBoarding.storeCommunity(userId, needsGuide = false)
    }
  }
}
