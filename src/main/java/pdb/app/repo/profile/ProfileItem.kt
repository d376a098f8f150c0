package pdb.app.repo.profile

import android.content.Context

/** A profile (a character's page) as a message shares it. */
data class ProfileItem(
    val id: String,
    private val title: String,
    private val cover: String? = null,
    private val catIcon: String? = null,
    private val category: String? = null,
) {
    fun coverUrl(): String? = cover
    fun catIconUrl(): String? = catIcon
    fun title(): String = title
    fun desc(context: Context): String = category.orEmpty()
}
