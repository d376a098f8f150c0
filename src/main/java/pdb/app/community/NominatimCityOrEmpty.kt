/*
 * Fallback supplier that returns the Nominatim address's city, or an empty string when it is null.
 */
package pdb.app.community

import pdb.app.repo.geo.Address

class NominatimCityOrEmpty(private val address: Address) : () -> String {
  override fun invoke(): String {
    val s = address.city
    if (s != null) {
      return s
    } else {
      return ""
    }
  }
}
