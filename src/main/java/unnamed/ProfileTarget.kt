package unnamed

/**
 * What a picked image is for; [DefaultTarget] when the picker was given none.
 */
sealed interface ProfileTarget

object DefaultTarget : ProfileTarget

/**
 * The size of a picked image.
 */
data class ImageMetadata(val width: Int, val height: Int)
