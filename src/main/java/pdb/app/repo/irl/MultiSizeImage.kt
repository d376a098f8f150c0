/*
 * Describes an image by URL, type, width and height, optionally with nested variants keyed by
 * string.
 */
package pdb.app.repo.irl

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MultiSizeImage(
    @SerializedName("height")
    val height: Double,
    @SerializedName("picURL")
    val picURL: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("width")
    val width: Double,
    val sizes: Map<String, MultiSizeImage>? = null
){
    companion object {
        /**
         * Placeholder with zero sizes, empty strings and no variants.
         */
        fun createEmpty() = MultiSizeImage(0.0, "", "", 0.0, null)
    }
}
