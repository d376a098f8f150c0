/*
 * Data class for one category entry with its id, name and emoji text.
 */
package pdb.app.onboarding.api

import androidx.annotation.Keep

@Keep
data class OnboardingCategory(
    val emoji: String,
    val id: String,
    val name: String
)
