package unnamed

import pdb.app.common.UserContext
import pdb.app.onboarding.api.CompatibilityRelation
import pdb.app.repo.irl.IRLFilterRelation
import pdb.app.repo.irl.IRLTrack
import pdb.app.repo.user.Interest
import pdb.app.repo.user.RoleCard
import pdb.app.repo.user.User
import pdb.app.repo.user.UserItem

/** What the more-info cards of an IRL profile show. */
data class IRLMoreInfoState(
    val basicInfo: IRLBasicInfo,
    val aboutInfo: IRLAboutInfo,
    val moments: IRLMomentsInfo,
    val hobbies: IRLHobbiesInfo,
    val chemistry: IRLChemistryInfo,
    val themeSong: IRLThemeSongInfo,
    val userId: String,
    val userName: String,
    val isOtherUser: Boolean = false,
    val myName: String? = null,
    val myAvatar: String? = null,
    val canReport: Boolean = false,
)

data class IRLBasicInfo(
    val isVisible: Boolean = false,
    val profession: String? = null,
    val education: String? = null,
    val location: String? = null,
    val showLocation: Boolean = false,
)

data class IRLAboutInfo(
    val isVisible: Boolean = false,
    val avatar: String? = null,
    val description: String? = null,
    val roleCards: List<RoleCard>? = null,
    val cardLink: String? = null,
    val nickname: String? = null,
)

data class IRLMomentsInfo(val images: List<String>? = null)

data class IRLHobbiesInfo(val interests: List<Interest>? = null)

data class IRLPersonality(val id: String, val jumpLink: String? = null)

data class IRLChemistryIntro(
    val title: String,
    val description: String,
    val traits: List<String>? = null,
    val jumpLink: String? = null,
    val buttonText: String? = null,
)

data class IRLChemistryInfo(
    val isVisible: Boolean = false,
    val relation: CompatibilityRelation? = null,
    val personality: IRLPersonality? = null,
    val intro: IRLChemistryIntro? = null,
)

data class IRLThemeSongInfo(val track: IRLTrack? = null)

/**
 * A user as a page shows them: the bottom user summary of a player page, or a profile page's user
 * with its load [status] ([data]).
 */
data class UserInfoState(
    val item: UserItem? = null,
    val detailsShown: Boolean = false,
    val online: Boolean = false,
    val relation: IRLFilterRelation? = null,
    private val status: LoadState? = null,
) {
    constructor(status: LoadState?, data: pdb.app.repo.user.UserInfo?) : this(item = data, status = status)

    fun status(): LoadState? = status

    fun data(): pdb.app.repo.user.UserInfo? = item as? pdb.app.repo.user.UserInfo
}

/** The more-info cards of [user] as the signed-in user (named [myName]) sees them. */
fun buildMoreInfoState(user: UserItem, track: IRLTrack?, myName: String?, myMbti: String?, isOtherUser: Boolean): IRLMoreInfoState {
    val full = user as? User
    val relation = user.compatibilityRelation()
    val id = full?.id ?: UserContext.currentUserId.orEmpty()
    return IRLMoreInfoState(
        basicInfo = IRLBasicInfo(
            isVisible = full?.profession != null || full?.education != null || full?.location != null,
            profession = full?.profession,
            education = full?.education,
            location = full?.location,
        ),
        aboutInfo = IRLAboutInfo(
            isVisible = !user.bio().isNullOrEmpty() || !user.userSimilarRoleCards()?.cards.isNullOrEmpty(),
            avatar = user.coverUrl(),
            description = user.bio(),
            roleCards = user.userSimilarRoleCards()?.cards,
            nickname = user.name(),
        ),
        moments = IRLMomentsInfo(full?.moments),
        hobbies = IRLHobbiesInfo(user.interests()),
        chemistry = IRLChemistryInfo(
            isVisible = relation != null,
            relation = relation,
            personality = user.mbti()?.let { IRLPersonality(it, relation?.link) },
        ),
        themeSong = IRLThemeSongInfo(track),
        userId = id,
        userName = user.name(),
        isOtherUser = isOtherUser,
        myName = myName,
        myAvatar = UserContext.current().userInfo.value?.coverUrl(),
        canReport = isOtherUser,
    )
}
