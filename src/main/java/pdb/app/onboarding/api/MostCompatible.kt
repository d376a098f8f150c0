/*
 * Same shape as GoodChemistry, a Personality paired with its relation.
 */
package pdb.app.onboarding.api

import androidx.annotation.Keep
import pdb.app.repo.Personality

@Keep
data class MostCompatible(
    val compatibilityRelation: CompatibilityRelation,
    val personality: Personality
)
