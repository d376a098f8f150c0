/*
 * Makes sure the user's community onboarding record is stored locally, fetching and storing it
 * from the server when missing. Then, unless the guide was already shown in this process, it waits
 * briefly and passes a ShowGuideAction to runWhenResumed on the owner's lifecycle.
 */
package pdb.app.community

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.delay
import pdb.app.repo.auth.OnBoarding
import unnamed.OnBoardingApi
import unnamed.ServiceFactory
import unnamed.isFailed
import unnamed.runWhenResumed

class CheckGuideJob(
  private val userId: String,
  private val lifecycleOwner: LifecycleOwner,
  private val showCreatePostGuide: () -> Unit
) {
  suspend fun run() {
    val isStored = OnBoarding.isCommunityStored(userId)
    if (!isStored) {
      val onBoardingApi: OnBoardingApi = ServiceFactory.retrofit().create(OnBoardingApi::class.java)
      val response = onBoardingApi.getOnBoarding()
      // A failed response ends the job early, so nothing is stored and no guide is scheduled.
      val okResponse = if (response.error.isFailed(false)) {
        null
      } else {
        response
      } ?: return
      okResponse.data.onBoarding.storeCommunity(userId = userId)
    }
    if (HomeCommunityViewModel.isGuideShown()) {
      return
    }
    delay(350L)
    lifecycleOwner.lifecycle.runWhenResumed(
      block = ShowGuideAction(
        userId = userId,
        showCreatePostGuide = showCreatePostGuide
      )
    )
  }
}
