package pdb.app.onboarding

import pdb.app.repo.profile.Subcategory

class SubcategoryContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Subcategory>,
) : (Int) -> Any? {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
