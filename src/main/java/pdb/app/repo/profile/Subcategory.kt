package pdb.app.repo.profile

import androidx.annotation.Keep

/** A subcategory of profiles (a show, a game, ...), with its cover. */
@Keep
data class Subcategory(
    val id: String,
    val name: String? = null,
    val cover: String? = null,
) {
    fun coverUrl(): String? = cover
}
