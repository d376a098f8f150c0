package pdb.app.community

import pdb.app.repo.geo.GeoAddress
import unnamed.Logger2

class GeoCodeNilLogger(private val address: GeoAddress) : () -> String {
  override fun invoke(): String {
    // Logs the whole address, then gives an empty province instead of throwing.
    Logger2.error(throwable = RuntimeException("geoCodeReverse nil $address"))
    return ""
  }
}
