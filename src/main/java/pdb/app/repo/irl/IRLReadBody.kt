/*
 * Holds a single user id string in the field userID.
 */
package pdb.app.repo.irl

import androidx.annotation.Keep

@Keep
data class IRLReadBody(
    val userID: String
)
