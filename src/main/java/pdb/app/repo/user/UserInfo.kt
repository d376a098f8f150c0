/*
 * Models the signed-in user's own account and presents it through UserItem, along with small types
 * for images, characters, voice, work and edit progress. Its getters adapt fields to the names
 * other screens read: username comes from name, image and backgroundImage wrap avatar and cover,
 * and works and institution return work and school.
 */
package pdb.app.repo.user

import androidx.annotation.Keep
import pdb.app.repo.Personality
import pdb.app.repo.auth.UserOnboarding

/**
 * The signed-in user's own account, as the server sends it.
 */
@Keep
data class UserInfo(
    val id: String,
    val name: String? = null,
    val avatar: String? = null,
    val cover: String? = null,
    val bio: String? = null,
    val mainTab: String? = null,
    val isNewUser: Boolean = false,
    val isPremium: Boolean = false,
    val onboarding: UserOnboarding? = null,
    val genderStatus: GenderStatus? = null,
    val personalities: List<Personality>? = null,
    val mbti: String? = null,
    val relationshipStatus: RelationshipStatus? = null,
    val followerCount: Int = 0,
    val followingCount: Int = 0,
    val isBlock: Boolean = false,
    val interests: List<Interest>? = null,
    val characters: List<UserCharacter>? = null,
    val selectedCharacterId: String? = null,
    val birthYearRecorded: Boolean? = null,
    val canEditVoiceMessage: Boolean = false,
    val voice: VoiceAudio? = null,
    val work: Work? = null,
    val school: Work? = null,
    val regionInfo: Region? = null,
    val ageStatus: AgeStatus? = null,
) : UserItem {
    /** The user's type in the four-letter system, if any. */
    fun fourLetter(): Personality? = personalities?.firstOrNull { it.isFourLetter() }

    override fun name(): String = name.orEmpty()
    /**
     * The cover field is the card's picture here, where User answers with its avatar, so an
     * account without a cover shows none even when an avatar is set.
     */
    override fun coverUrl(): String? = cover
    override fun mbti(): String? = mbti
    override fun bio(): String? = bio
    override fun genderStatus(): GenderStatus? = genderStatus
    override fun interests(): List<Interest>? = interests
    /**
     * The region comes from regionInfo, not from a field named region.
     */
    override fun region(): Region? = regionInfo
    override fun ageStatus(): AgeStatus? = ageStatus

    fun id(): String = id

    fun works(): Work? = work

    fun institution(): Work? = school

    val username: String? get() = name

    /**
     * Each read builds a new Image; the result is null when avatar is null, so callers never get
     * an Image that holds a missing URL.
     */
    val image: Image? get() = avatar?.let { Image(it) }

    val backgroundImage: Image? get() = cover?.let { Image(it) }
}

@Keep
data class Image(val picURL: String)

/** A character a user is like. */
@Keep
data class UserCharacter(val id: String, val name: String)

@Keep
data class VoiceAudio(val url: String, val duration: Int)

/** A work place or a school, as shown. */
@Keep
data class Work(val display: String?)

/** How complete the user's profile is, in percent. */
@Keep
data class EditProfileProgressData(val isCompleted: Boolean, val editProfileProgress: Int)
