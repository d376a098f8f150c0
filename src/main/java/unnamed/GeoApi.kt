package unnamed

import androidx.annotation.Keep
import pdb.app.network.Result
import pdb.app.repo.geo.Address
import pdb.app.repo.geo.GeoAddress
import pdb.app.repo.geo.GeoBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Reverse geocoding (two outside services, answered by the server's address here) and the
 * user's region on the app's server.
 */
interface GeoApi {
    /** Nominatim-shaped: GeoJSON features whose properties carry the address. */
    @GET("geo/nominatim/reverse")
    suspend fun geoReverseNominatim(@Query("lat") lat: Double, @Query("lon") lon: Double): NominatimResult

    @GET("geo/geocode/reverse")
    suspend fun geoCodeReverse(@Query("lat") lat: Double, @Query("lon") lon: Double): GeoCodeResult

    @POST("user/region")
    suspend fun updateLocation(@Body body: GeoBody): Result<Any?>
}

@Keep
data class NominatimResult(val features: List<Feature>) {
    @Keep
    data class Feature(val properties: Properties)

    @Keep
    data class Properties(val address: Address)
}

@Keep
data class GeoCodeResult(val address: GeoAddress)
