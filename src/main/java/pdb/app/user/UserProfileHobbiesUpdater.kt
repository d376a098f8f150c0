/*
 * Fills the fragment's hobbies list and, on another user's profile, shows it when the list is not
 * empty.
 */
package pdb.app.user

import android.view.View

import unnamed.HobbyItem

class UserProfileHobbiesUpdater(
    private val fragment: UserProfileFragment,
    private val isMe: Boolean,
) : (List<HobbyItem>?) -> Unit {
    override fun invoke(list: List<HobbyItem>?) {
        val rvHobbies = fragment.binding.rvHobbies
        rvHobbies.setItems(list.orEmpty())
        // Visibility is only ever set to VISIBLE here, never hidden; on the user's own profile it
        // is left alone.
        if (!isMe) {
            if (!list.isNullOrEmpty()) {
                val userState = fragment.viewModel.userState.value.data()
                // A missing user state counts as not blocked.
                if (userState?.isBlock != true) {
                    rvHobbies.visibility = View.VISIBLE
                }
            }
        }
    }
}
