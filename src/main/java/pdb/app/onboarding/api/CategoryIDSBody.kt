/*
 * Gson request body holding a list of category ids under the key categoryIDs.
 */
package pdb.app.onboarding.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CategoryIDSBody(
    @SerializedName("categoryIDs")
    val categoryIDs: List<String>,
)
