/*
 * Describes a board post and reads it through accessor methods: the vote checks compare myVote
 * with 1 and -1, a post counts as a reply whenever replyTo is set, and the board name and cover
 * come from board, so both are null when board is null.
 */
package pdb.app.repo.post

import android.os.Parcelable
import androidx.annotation.Keep
import unnamed.BoardInfo

/** A post on a board (a moment of a profile is one). [myVote] is 1 up, -1 down, 0 none. */
@Keep
data class Post(
    val id: String,
    val boardId: String,
    val title: String? = null,
    val content: String? = null,
    val upCount: Int = 0,
    val downCount: Int = 0,
    val myVote: Int = 0,
    val board: BoardInfo? = null,
    val replyTo: String? = null,
    val images: List<pdb.app.repo.user.Image>? = null,
) {
    fun id(): String = id
    fun boardId(): String = boardId
    fun title(): String? = title
    fun content(): String? = content
    fun isVoteUp(): Boolean = myVote == 1
    fun isVoteDown(): Boolean = myVote == -1
    fun isReply(): Boolean = replyTo != null
    fun boardName(): String? = board?.name()
    fun boardCoverUrl(): String? = board?.coverUrl()
    /**
     * postImages, audios and functionList always answer null, whatever the post holds.
     */
    fun postImages(): List<Parcelable>? = null
    fun audios(): List<Parcelable>? = null
    fun functionList(): List<String>? = null
}
