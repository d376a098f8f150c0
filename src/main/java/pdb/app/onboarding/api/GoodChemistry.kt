/*
 * Pairs a Personality with its CompatibilityRelation; PersonalityIntroData holds a list of these.
 */
package pdb.app.onboarding.api

import androidx.annotation.Keep
import pdb.app.repo.Personality

@Keep
data class GoodChemistry(
    val compatibilityRelation: CompatibilityRelation,
    val personality: Personality
)
