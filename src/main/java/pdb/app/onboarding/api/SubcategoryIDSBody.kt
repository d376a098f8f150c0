/*
 * Gson request body holding subcategory ids under the key subcategoryIDs, like CategoryIDSBody.
 */
package pdb.app.onboarding.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SubcategoryIDSBody(
    @SerializedName("subcategoryIDs")
    val subcategoryIDs: List<String>,
)
