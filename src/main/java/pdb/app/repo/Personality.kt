package pdb.app.repo

import androidx.annotation.Keep

/**
 * A personality type of one typing system, e.g. "INFP" of "Four Letter".
 */
@Keep
data class Personality(
    val id: String?,
    val system: String?,
    val personality: String?,
    val emoji: String? = null,
) {
    fun name() = personality.orEmpty()

    fun isFourLetter() = system == "Four Letter"
}
