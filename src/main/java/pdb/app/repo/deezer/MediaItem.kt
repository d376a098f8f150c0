package pdb.app.repo.deezer

/**
 * A playable track of a music search.
 */
interface MediaItem {
    val artistName: String

    val id: String

    val musicName: String

    val cover: String

    val url: String
}
