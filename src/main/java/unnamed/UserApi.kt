package unnamed

import androidx.annotation.Keep
import pdb.app.network.Result
import pdb.app.network.UserConfigs
import pdb.app.repo.user.UserInfo
import retrofit2.http.Body
import retrofit2.http.GET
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
}

@Keep
data class LocationBody(val latitude: Double, val longitude: Double)
