/*
 * Models a personality profile as the server sends it, with accessor methods that turn raw fields
 * into what a row shows: the cover from the image's picURL, the title from name and the
 * description from the subcategory. savedCount and allowVoting are private and can be read only
 * through their methods.
 */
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
    // The profile page's fields (ProfileDetailFragment).
    val isPDBPage: Boolean = false,
    val contributor: ProfileContributor? = null,
    val typologyTabName: String? = null,
    val communityTabName: String? = null,
    val selectedTab: String? = null,
    val isSavedByMe: Boolean = false,
    private val savedCount: Int = 0,
    private val allowVoting: Boolean = false,
    val allowCommenting: Boolean = false,
    val mbtiLetterStatus: MbtiLetterStatus? = null,
    val cognitiveFunctions: CognitiveFunctions? = null,
    val personalities: List<pdb.app.repo.analysis.UserTyping>? = null,
    val subcategories: List<ProfileSubcategory>? = null,
    val subcatID: String? = null,
    val subcategory: String? = null,
    val subcatI18n: Map<String, String>? = null,
    val voteBreakdowns: List<VoteBreakdown>? = null,
    val wiki: String? = null,
    val showCreatePostShortcut: Boolean? = null,
    val userTypings: List<pdb.app.repo.analysis.UserTyping>? = null,
    val credit: ProfileCredit? = null,
    val showCreateAIFriend: Boolean = false,
) {
    fun savedCount(): Int = savedCount

    fun allowVoting(): Boolean = allowVoting

    /** The profile's four-letter type, e.g. "INFP". */
    fun mbti(): String? = mbti

    fun coverUrl(): String? = image?.picURL

    fun title(): String = name

    /** The subcategory (the work or field) the profile belongs to. */
    fun desc(context: Context): String = subcategory.orEmpty()

    /**
     * Unlike mbti(), this gives an empty string when no type is set, e.g. a null mbti shows as ""
     * here while mbti() stays null.
     */
    fun mbtiDisplay(): String = mbti.orEmpty()
}
