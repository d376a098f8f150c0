package pdb.app.im.api

import androidx.annotation.Keep
import pdb.app.network.Result
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The account calls of the chat side of the server.
 */
interface IMAPI {
    /** Stores the birth date, "YYYY-MM-01". */
    @POST("user/birthdate")
    suspend fun updateBirthDate(@Header("Authorization") token: String, @Body body: BirthDate): Result<Any?>

    @Keep
    data class BirthDate(val birthDate: String)
}
