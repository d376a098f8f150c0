/*
 * Builds the GeoBody for a location by reverse geocoding it, trying the Nominatim lookup first and
 * the plain geocode lookup second. Both branches copy the coordinates from the location, take the
 * province from state and the city from region, and pass the supplier classes to orElse.
 */
package pdb.app.community

import android.location.Location
import pdb.app.repo.geo.Address
import pdb.app.repo.geo.GeoBody
import unnamed.GeoApi
import unnamed.orElse

class ReverseGeocodeJob(private val geoApi: GeoApi, private val location: Location) {
  suspend fun run(): GeoBody {
    // Any failure of the Nominatim lookup falls back to the geocode reverse lookup
    val nominatim: Address? = runCatching {
      val geoReverseNominatim = geoApi.geoReverseNominatim(
        location.latitude,
        location.longitude,
      )
      // first() throws on an empty feature list; runCatching turns that into null, which selects
      // the geocode branch.
      geoReverseNominatim.features.first().properties.address
    }.getOrNull()
    if (nominatim != null) {
      val address = nominatim
      return GeoBody(
        countryCode = address.countryCode,
        latitude = location.latitude,
        longitude = location.longitude,
        province = address.state
          .orElse(NominatimNilLogger(address = address)),
        city = address.region
          .orElse(NominatimCityOrEmpty(address = address)),
      )
    } else {
      // Nothing catches errors from this lookup, so they propagate to the caller.
      val geoCodeReverse = geoApi.geoCodeReverse(location.latitude, location.longitude)
      val address = geoCodeReverse.address
      return GeoBody(
        countryCode = address.country_code,
        latitude = location.latitude,
        longitude = location.longitude,
        province = address.state
          .orElse(GeoCodeNilLogger(address = address)),
        city = address.region
          .orElse(GeoCodeCityOrEmpty(address = address))
      )
    }
  }
}
