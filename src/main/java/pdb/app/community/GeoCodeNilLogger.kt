/*
 * Fallback supplier that logs an error carrying the whole geocode address, then returns an empty
 * string.
 */
package pdb.app.community

import pdb.app.repo.geo.GeoAddress
import unnamed.AppLog

class GeoCodeNilLogger(private val address: GeoAddress) : () -> String {
  override fun invoke(): String {
    AppLog.error(throwable = RuntimeException("geoCodeReverse nil $address"))
    return ""
  }
}
