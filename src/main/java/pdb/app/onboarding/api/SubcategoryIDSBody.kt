package pdb.app.onboarding.api

import androidx.annotation.Keep
import unnamed.mt4

@Keep
data class SubcategoryIDSBody(
    @mt4("subcategoryIDs")
    val subcategoryIDs: List<String>,
)
