package unnamed

import androidx.annotation.Keep
import pdb.app.network.Result
import pdb.app.repo.auth.OnBoarding
import retrofit2.http.GET

/** The user's onboarding state on the server. */
interface OnBoardingApi {
    @GET("user/onboarding")
    suspend fun getOnBoarding(): Result<OnBoardingData>
}

@Keep
data class OnBoardingData(val onBoarding: CommunityOnBoarding)

/** Whether the user still has the community's create-post guide to see. */
@Keep
data class CommunityOnBoarding(val createPostGuide: Boolean = false) {
    /** Records it for [userId] on this device (OnBoarding). */
    fun storeCommunity(userId: String) = OnBoarding.storeCommunity(userId, createPostGuide)
}
