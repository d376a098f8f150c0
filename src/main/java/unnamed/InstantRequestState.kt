/*
 * Immutable state with an id, an optional user, a visibility flag and an accept load state.
 */
package unnamed

import pdb.app.repo.user.UserItem

data class InstantRequestState(
    val id: String = "",
    val user: UserItem? = null,
    val show: Boolean = true,
    val acceptState: AdLoadState = AdLoadState.NONE
)
