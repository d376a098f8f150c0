/*
 * Fallback supplier that logs an error carrying the whole Nominatim address, then returns an empty
 * string.
 */
package pdb.app.community

import pdb.app.repo.geo.Address
import unnamed.AppLog

class NominatimNilLogger(private val address: Address) : () -> String {
  override fun invoke(): String {
    AppLog.error(throwable = RuntimeException("geoReverseNominatim nil $address"))
    return ""
  }
}
