/*
 * Three boolean flags for the dating, dating highlight and friends relations.
 */
package pdb.app.repo.irl

import androidx.annotation.Keep

@Keep
data class IRLFilterRelation(
    val dating: Boolean,
    val datingHighlight: Boolean,
    val friends: Boolean
)
