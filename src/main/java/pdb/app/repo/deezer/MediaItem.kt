package pdb.app.repo.deezer

/**
 * A playable track of a music search.
 */
interface MediaItem {
    val artistName: String

    fun getId(): String

    fun getMusicName(): String

    fun getCover(): String

    fun getUrl(): String
}
