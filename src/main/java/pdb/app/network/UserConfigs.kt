/*
 * Carries the per-user settings the server sends: a few top-level values plus nested groups for
 * the IRL feature, the community, links, chat and the profile page. Every field except those of
 * RelationshipWording has a default, so these types can be built with no arguments.
 */
package pdb.app.network

import androidx.annotation.Keep

/**
 * What the server lets this user see and do.
 */
@Keep
data class UserConfigs(
    val selectedMainTab: String? = null,
    val irlSettings: IrlSettings? = null,
    val communityConfig: CommunityConfig? = null,
    val isIrl: Boolean = false,
    val urlConfig: UrlConfig? = null,
    val chatConfig: ChatConfig? = null,
    val userPageConfig: UserPageConfig? = null,
) {
    /** The profile page: its tabs ("moments", "hobbies", "irl", "premium") and wordings. */
    @Keep
    data class UserPageConfig(
        val tabs: List<String>? = null,
        val relationshipWordings: List<RelationshipWording>? = null,
    )

    /**
     * Unlike the other nested types, all three fields are required and non-null.
     */
    @Keep
    data class RelationshipWording(val id: Int, val emoji: String, val text: String)

    @Keep
    data class ChatConfig(
        val expiredChannelDuration: Int? = null,
    )

    @Keep
    data class UrlConfig(
        val irlFeatureImageLink: String? = null,
        val communityGuideLineLink: String? = null,
        val similarCharactersLink: String? = null,
        val communityAIWikiLink: String? = null,
    )

    @Keep
    data class IrlSettings(
        val enable: Boolean? = null,
        val noBlurredProfileLimit: Int? = null,
    )

    @Keep
    data class CommunityConfig(
        val defaultTab: String? = null,
    )
}
