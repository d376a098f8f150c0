package unnamed

import pdb.app.repo.user.UserItem

/** The load state of a card, as the user card sheet sets it; the card reads it as an [AdLoadState]. */
enum class LazyMode(val state: AdLoadState) {
    LOADING(AdLoadState.LOADING), SUCCESS(AdLoadState.SUCCESS), ERROR(AdLoadState.ERROR)
}

/**
 * A chat user card: the user (the placeholder until loaded), the state of its load and the awards
 * the award sheet preselects. The sheet sets [lazyMode]; the card reads it as [loadState].
 */
data class ChatUserState(
    val user: UserItem?,
    val lazyMode: LazyMode? = null,
    val awards: List<pdb.app.repo.award.Award>? = null,
) {
    val loadState: AdLoadState
        get() = lazyMode?.state ?: AdLoadState.NONE
}

typealias CardState = ChatUserState
