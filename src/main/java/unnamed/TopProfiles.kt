/*
 * List item that carries a list of profiles, with its view type defaulting to 2.
 */
package unnamed

data class TopProfiles(
    val profiles: List<Any>,
    override val viewType: Int = 2,
) : ListItem
