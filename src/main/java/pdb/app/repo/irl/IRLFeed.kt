/*
 * Holds one user's feed entry: stories, reaction flag, optional track and filter relation.
 */
package pdb.app.repo.irl

import androidx.annotation.Keep
import pdb.app.repo.user.User
import unnamed.StoryItem

@Keep
data class IRLFeed(
    val user: User,
    val irls: List<Story>?,
    val voted: Boolean?,
    val track: IRLTrack?,
    val fromLargeRegion: Boolean? = false,
    val filterRelation: IRLFilterRelation,
    val chatChannel: IRLChatChannel? = null,
) {
    /**
     * A null vote counts as not reacted.
     */
    val isReacted: Boolean
        get() = voted == true
    /**
     * A null story list yields an empty list; each story is tagged with this user's id.
     */
    fun stories() = irls?.map { StoryItem(it, null, user.id) } ?: emptyList()

}
