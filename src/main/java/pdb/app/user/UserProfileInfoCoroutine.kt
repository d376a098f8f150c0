/*
 * Refreshes the fragment's profile from each non-null user info, and ignores null.
 */
package pdb.app.user

import pdb.app.repo.user.UserInfo

class UserProfileInfoCoroutine(private val fragment: UserProfileFragment) {
    suspend operator fun invoke(item: UserInfo?) {
        item ?: return
        fragment.refreshUserInfo(item)
    }
}
