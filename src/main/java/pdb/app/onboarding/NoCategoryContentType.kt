package pdb.app.onboarding

/**
 * Every item gets null, so all categories count as one content type.
 */
object NoCategoryContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
