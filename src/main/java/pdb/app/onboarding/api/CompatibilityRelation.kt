/*
 * Data class for one compatibility relation; GoodChemistry and MostCompatible both embed it.
 */
package pdb.app.onboarding.api

import androidx.annotation.Keep

@Keep
data class CompatibilityRelation(
    val chemistryValue: Double,
    val level: Int,
    val link: String,
    val shown: Boolean,
    val type: String
)
