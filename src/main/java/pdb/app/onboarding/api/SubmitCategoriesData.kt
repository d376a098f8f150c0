/*
 * Data class whose only content is the Boolean irl flag.
 */
package pdb.app.onboarding.api

import androidx.annotation.Keep

@Keep
data class SubmitCategoriesData(
    val irl: Boolean
)
