/*
 * Immutable record of one image, including its original and optional transformed URI, its detected
 * type and its upload state; change it by copying.
 */
package unnamed

import android.net.Uri
import com.bumptech.glide.load.ImageHeaderParser

data class FileImage(
    val id: String,
    val uri: Uri,
    val transformedUri: Uri?,
    val type: ImageHeaderParser.ImageType?,

    val sourceTarget: ProfileTarget = DefaultTarget,
    val metadata: ImageMetadata? = null,

    val isUploading: Boolean = false,
    val uploadedMetadata: String? = null
)
