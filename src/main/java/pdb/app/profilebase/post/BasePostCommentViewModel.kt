package pdb.app.profilebase.post

import android.content.Context
import androidx.lifecycle.launch
import kotlinx.coroutines.Job
import pdb.app.base.ui.BaseViewModel
import pdb.app.repo.post.Post
import unnamed.BoardInfo
import unnamed.CommunityApi
import unnamed.CommunityPost
import unnamed.PostComment
import unnamed.ReplyChecker
import unnamed.ServiceFactory
import unnamed.printError
import unnamed.showIfError
import unnamed.throwIfFailed

/** Posts, boards and replies on the server. */
class PostRepository {
    private val api: CommunityApi
        get() = ServiceFactory.retrofit().create(CommunityApi::class.java)

    suspend fun loadConfig(): Map<String, Any>? = api.config().also { it.error.throwIfFailed() }.data

    suspend fun board(boardId: String): BoardInfo = api.board(boardId).also { it.error.throwIfFailed() }.data!!

    suspend fun joinBoard(boardId: String): BoardInfo = api.joinBoard(boardId).also { it.error.throwIfFailed() }.data!!

    /** Posts [text] with the picture at [image] when given; [source] "moment_post" makes it a moment of the author's. */
    suspend fun createPost(boardId: String, text: String, image: String? = null, source: String? = null): CommunityPost =
        api.createPost(buildMap {
            put("boardId", boardId)
            put("text", text)
            image?.let { put("image", it) }
            source?.let { put("source", it) }
        }).also { it.error.throwIfFailed() }.data!!

    /** Saves [text] as the post [postId]'s new text. */
    suspend fun updatePost(postId: String, text: String): Post =
        api.updatePost(mapOf("postId" to postId, "content" to text)).also { it.error.throwIfFailed() }.data!!

    suspend fun reply(postId: String, text: String): PostComment? =
        api.reply(postId, mapOf("text" to text)).also { it.error.showIfError() }.data
}

/**
 * A view model of screens showing posts and their comments.
 */
open class BasePostCommentViewModel : BaseViewModel() {
    val postRepository = PostRepository()

    /**
     * Sends [text] as a reply to [postId] of [boardId] once the board lets the user reply
     * (ReplyChecker shows why not, and offers to join).
     */
    fun reply(context: Context, boardId: String, postId: String, text: String): Job = launch {
        val board = postRepository.board(boardId)
        if (ReplyChecker.checkCanReply(board, context, "join_to_reply")) {
            postRepository.reply(postId, text)
        }
    }.apply { invokeOnCompletion { it?.printError() } }
}
