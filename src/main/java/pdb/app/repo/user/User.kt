package pdb.app.repo.user

import androidx.annotation.Keep

/**
 * A user as the server sends it.
 */
@Keep
data class User(
    val id: String,
    val name: String? = null,
)
