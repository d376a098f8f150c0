package pdb.app.repo.geo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** An address of the Nominatim-shaped reverse geocoder. */
@Keep
data class Address(
    @SerializedName("country_code") val countryCode: String? = null,
    val state: String? = null,
    val region: String? = null,
    val city: String? = null,
)

/** An address of the second reverse geocoder. */
@Keep
data class GeoAddress(
    val country_code: String? = null,
    val state: String? = null,
    val region: String? = null,
    val city: String? = null,
)

/** The user's region as sent to the server. */
@Keep
data class GeoBody(
    val countryCode: String?,
    val latitude: Double,
    val longitude: Double,
    val province: String,
    val city: String,
)
