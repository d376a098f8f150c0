package pdb.app.onboarding

import pdb.app.onboarding.api.OnboardingCategory

class CategoryContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<OnboardingCategory>,
) : (Int) -> Any? {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
