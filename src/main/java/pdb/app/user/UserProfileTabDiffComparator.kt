/*
 * Treats two tabs as the same when they are equal by ==.
 */
package pdb.app.user

import unnamed.UserTab

object UserProfileTabDiffComparator : (UserTab, UserTab) -> Boolean {
    override fun invoke(old: UserTab, new: UserTab): Boolean {
        return old == new
    }
}
