/*
 * Models another user as the server sends it and presents that user through UserItem, so cards and
 * players read any form of user the same way. Each override returns its field; name falls back to
 * an empty string, and the avatar URL serves as the cover.
 */
package pdb.app.repo.user

import androidx.annotation.Keep
import pdb.app.onboarding.api.CompatibilityRelation

/**
 * A user as the server sends it.
 */
@Keep
data class User(
    val id: String,
    val name: String? = null,
    val avatar: String? = null,
    /** "following", "friends" or another status, as the signed-in user sees this user. */
    val followStatus: String? = null,
    val bio: String? = null,
    val mbti: String? = null,
    val age: AgeStatus? = null,
    val gender: GenderStatus? = null,
    val region: Region? = null,
    val lastSeen: Long = 0L,
    val online: Boolean = false,
    val relation: CompatibilityRelation? = null,
    val roleCards: RoleCards? = null,
    val interests: List<Interest>? = null,
    val profession: String? = null,
    val education: String? = null,
    val location: String? = null,
    val moments: List<String>? = null,
) : UserItem {
    override fun name(): String = name.orEmpty()
    /**
     * Here the avatar, not a background picture, is the cover; UserInfo answers with its cover
     * field instead.
     */
    override fun coverUrl(): String? = avatar
    override fun followStatus(): String? = followStatus
    override fun mbti(): String? = mbti
    override fun compatibilityRelation(): CompatibilityRelation? = relation
    override fun ageStatus(): AgeStatus? = age
    override fun genderStatus(): GenderStatus? = gender
    override fun region(): Region? = region
    /**
     * 0 when the server sends no time, the same default that UserItem gives.
     */
    override fun lastSeen(): Long = lastSeen
    override fun userSimilarRoleCards(): RoleCards? = roleCards
    override fun bio(): String? = bio
    override fun interests(): List<Interest>? = interests
}
