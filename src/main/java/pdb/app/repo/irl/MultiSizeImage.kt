package pdb.app.repo.irl

import androidx.annotation.Keep
import unnamed.mt4

@Keep
data class MultiSizeImage(
    @mt4("height")
    val height: Double,
    @mt4("picURL")
    val picURL: String,
    @mt4("type")
    val type: String,
    @mt4("width")
    val width: Double,
    val sizes: Map<String, MultiSizeImage>? = null
){
    companion object {
        /**
         * Placeholder with zero dimensions and no sizes map.
         */
        fun createEmpty() = MultiSizeImage(0.0, "", "", 0.0, null)
    }
}
