/*
 * Handles a tag tap on a profile: logs a tag-click event only when the profile belongs to another
 * user, then has the view model open the tag.
 */
package pdb.app.user

import pdb.app.common.track.Track
import pdb.app.repo.user.UserInfo

import unnamed.isCurrentUser

class UserProfileTagClickAction(
    private val item: UserInfo,
    private val fragment: UserProfileFragment,
) : (String) -> Unit {
    override fun invoke(tag: String) {
        if (!item.isCurrentUser) {
            Track.trackTagClick(item.id())
        }
        fragment.viewModel.openTag(tag, item)
    }
}
