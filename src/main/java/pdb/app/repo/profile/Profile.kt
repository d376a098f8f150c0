package pdb.app.repo.profile

import android.content.Context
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
    val mbti: String? = null,
    val i18n: Map<String, String>? = null,
    val subcategory: String? = null,
    val subcatI18n: Map<String, String>? = null,
) {
    /** The profile's four-letter type, e.g. "INFP". */
    fun mbti(): String? = mbti

    fun coverUrl(): String? = image?.picURL

    fun title(): String = name

    /** The subcategory (the work or field) the profile belongs to. */
    fun desc(context: Context): String = subcategory.orEmpty()

    fun mbtiDisplay(): String = mbti.orEmpty()
}
