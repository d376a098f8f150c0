package unnamed

/**
 * Elements are untyped, so any list passed in is accepted unchecked.
 */
data class TopProfiles(
    val profiles: List<Any>,
    override val viewHolderType: Int = 2,
) : ListItem
