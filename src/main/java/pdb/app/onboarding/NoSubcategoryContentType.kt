package pdb.app.onboarding

/**
 * Every item gets null, so all subcategories count as one content type.
 */
object NoSubcategoryContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
