package pdb.app.repo.user

import androidx.annotation.Keep

/**
 * A user as a card or player shows them, whichever form it has (a loaded [User], the placeholder
 * [UserCardInfo] of a card, ...). Members a source doesn't carry answer null.
 */
interface UserItem {
    fun name(): String
    fun coverUrl(): String?
    fun followStatus(): String? = null
    fun mbti(): String? = null
    fun compatibilityRelation(): CompatibilityRelation? = null
    fun ageStatus(): AgeStatus? = null
    fun ageWording(): String? = ageStatus()?.age?.toString()
    fun genderStatus(): GenderStatus? = null
    fun region(): Region? = null
    /** When the user was last seen, in epoch milliseconds. */
    fun lastSeen(): Long = 0L
    fun userSimilarRoleCards(): RoleCards? = null
    fun bio(): String? = null
    fun interests(): List<Interest>? = null
}

@Keep
data class AgeStatus(val age: Int?, val shown: Boolean = true, val ageWording: String? = null)

@Keep
data class GenderIcon(val picURL: String?)

/** The user's gender as the server stores it ("female", "male" or "non-binary") and its icon. */
@Keep
data class GenderStatus(val gender: String = "", val icon: GenderIcon? = null, val pronouns: List<String>? = null)

@Keep
data class Region(
    val emoji: String?,
    val shown: Boolean = true,
    val wording: String? = null,
    val regionCode: String? = null,
    val displayDivision: String? = null,
)

/** A role card; [i18n] maps language codes to the localized name. */
@Keep
data class RoleCard(val name: String, val emoji: String = "", val i18n: Map<String, String>? = null)

@Keep
data class RoleCards(val cards: List<RoleCard>?)

@Keep
data class Interest(val tag: String, val tagI18n: Map<String, String>? = null, val isCommon: Boolean = false)

/** A "feeling" status (relationship status) of the user. */
@Keep
data class RelationshipStatus(val id: Int) {
    fun shownId(): Int = id
}

class FeelingStatus(val status: Int) {
    companion object {
        fun defaultStatus() = FeelingStatus(0)
        fun meTime() = FeelingStatus(1)
        fun inRelation() = FeelingStatus(2)
    }
}

typealias CompatibilityRelation = pdb.app.onboarding.api.CompatibilityRelation

/** The "meet this type" link of a chemistry intro. */
@Keep
data class ChemistryMBTIIntro(val typeLinkWording: String, val typeLink: String? = null)

/** A user card's placeholder until the user loads: what the opener knew. */
data class UserCardInfo(val id: String, val name: String?, val photos: String?) : UserItem {
    override fun name(): String = name.orEmpty()

    /** The first of the photo URLs (comma separated). */
    override fun coverUrl(): String? = photos?.split(',')?.firstOrNull()?.trim()?.takeIf { it.isNotEmpty() }
}
