package pdb.app.repo.profile

import androidx.annotation.Keep
import pdb.app.repo.irl.MultiSizeImage

/**
 * A personality profile (a character or a person) as the server sends it.
 */
@Keep
data class Profile(
    val id: String,
    val name: String,
    val image: MultiSizeImage? = null,
)
