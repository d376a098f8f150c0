/*
 * Compose-stable holder of an intro's title and description, plus its lists of GoodChemistry
 * entries, MostCompatible entries and profiles.
 */
package pdb.app.onboarding.api

import androidx.annotation.Keep
import androidx.compose.runtime.Stable
import pdb.app.repo.profile.Profile

@Keep
@Stable
data class PersonalityIntroData(
    val description: String,
    val goodChemistry: List<GoodChemistry>,
    val mostCompatibles: List<MostCompatible>,
    val profiles: List<Profile>,
    val title: String
)
