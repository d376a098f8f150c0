package pdb.app.repo.user

import androidx.annotation.Keep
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
) {
    fun coverUrl(): String? = cover
}
