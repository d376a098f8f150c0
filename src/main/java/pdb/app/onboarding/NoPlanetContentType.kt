package pdb.app.onboarding

/**
 * Every item gets null, so all planets count as one content type.
 */
object NoPlanetContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
