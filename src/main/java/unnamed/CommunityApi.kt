package unnamed

import pdb.app.network.Result
import pdb.app.repo.post.Post
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The community's boards, feeds, posts and replies on the app's server. */
interface CommunityApi {
    @GET("community/boards")
    suspend fun boards(): Result<List<BoardItem>?>

    /** kind: latest, trending or following. */
    @GET("community/feed/{kind}")
    suspend fun feed(@Path("kind") kind: String): Result<CommunityFeed?>

    @GET("community/boards/{id}")
    suspend fun board(@Path("id") boardId: String): Result<BoardInfo?>

    @POST("community/boards/{id}/join")
    suspend fun joinBoard(@Path("id") boardId: String): Result<BoardInfo?>

    /** An empty board id posts to the default board. */
    @POST("community/posts")
    suspend fun createPost(@Body body: Map<String, String>): Result<CommunityPost?>

    /** A post's new text (body: postId, content). */
    @POST("post/update")
    suspend fun updatePost(@Body body: Map<String, String>): Result<Post?>

    @POST("community/posts/{id}/comments")
    suspend fun reply(@Path("id") postId: String, @Body body: Map<String, String>): Result<PostComment?>

    @GET("community/config")
    suspend fun config(): Result<Map<String, Any>?>
}
