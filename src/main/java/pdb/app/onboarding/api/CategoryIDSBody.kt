package pdb.app.onboarding.api

import androidx.annotation.Keep
import unnamed.mt4

@Keep
data class CategoryIDSBody(
    @mt4("categoryIDs")
    val categoryIDs: List<String>,
)
