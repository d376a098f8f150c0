package pdb.app.onboarding

import pdb.app.personality.api.Planet

class PlanetContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Planet>,
) : (Int) -> Any? {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
