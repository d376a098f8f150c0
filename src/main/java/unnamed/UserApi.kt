/*
 * Declares Retrofit suspend calls on the user endpoints. Two GETs read the profile and the
 * configs, and four POSTs send JSON bodies. The username, pronoun and vote calls also take an
 * Authorization header value from the caller. Every answer comes wrapped in Result.
 */
package unnamed

import androidx.annotation.Keep
import pdb.app.network.Result
import pdb.app.network.UserConfigs
import pdb.app.repo.analysis.VoteReqBody
import pdb.app.repo.user.GenderStatusData
import pdb.app.repo.user.PronounBody
import pdb.app.repo.user.UpdateUsernameBody
import pdb.app.repo.user.UserInfo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The user's own account on the app's server.
 */
interface UserApi {
    @GET("user/info")
    suspend fun userInfo(): Result<UserInfo?>

    @GET("user/configs")
    suspend fun configs(): Result<UserConfigs?>

    @POST("user/location")
    suspend fun updateLocation(@Body body: LocationBody): Result<Any?>

    @POST("user/username")
    suspend fun updateUsername(@Header("Authorization") token: String, @Body body: UpdateUsernameBody): Result<Any?>

    @POST("user/pronoun")
    suspend fun updatePronoun(@Header("Authorization") token: String, @Body body: PronounBody): Result<GenderStatusData>

    @POST("user/vote")
    suspend fun vote(@Header("Authorization") token: String, @Body body: VoteReqBody): Result<Any?>
}

@Keep
data class LocationBody(val latitude: Double, val longitude: Double)
