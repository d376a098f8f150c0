package pdb.app.repo.irl

import androidx.annotation.Keep
import pdb.app.network.Result
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import unnamed.NetworkModule
import unnamed.logError

/** The IRL part of the app's server: the feed of other users' stories and the user's own. */
interface IRLApi {
    @GET("irl/feeds")
    suspend fun feeds(): Result<List<IRLFeed>?>

    @GET("irl/mine")
    suspend fun myFeed(): Result<IRLFeed?>

    @GET("irl/feed/{uid}")
    suspend fun userFeed(@Path("uid") uid: String): Result<IRLFeedPreview?>

    @POST("irl/read")
    suspend fun markRead(@Body body: IRLReadBody): Result<Any?>

    @POST("irl/react")
    suspend fun react(@Body body: IRLReadBody): Result<Any?>

    @POST("irl/reply")
    suspend fun reply(@Body body: IRLReplyBody): Result<Any?>

    @GET("irl/preference")
    suspend fun preference(): Result<IRLPreference?>

    @POST("irl/preference")
    suspend fun updatePreference(@Body body: IRLPreference): Result<IRLPreference?>

    @POST("irl/story")
    suspend fun uploadStory(@Body body: IRLStoryUpload): Result<Story?>

    @POST("irl/track")
    suspend fun saveTrack(@Body body: IRLTrackData): Result<Any?>
}

/** Runs [block] on an [IRLApi] for the current server address; a failure is logged and gives null. */
suspend fun <T> irlCall(block: suspend IRLApi.() -> Result<T>): Result<T>? =
    runCatching { NetworkModule.retrofit.create(IRLApi::class.java).block() }.onFailure { it.logError() }.getOrNull()

@Keep
data class IRLReplyBody(val userID: String, val text: String)

/** Who the feed shows: IRL open or not, looking for dating / friends, nearby only. */
@Keep
data class IRLPreference(val open: Boolean = true, val dating: Boolean = true, val friends: Boolean = true, val nearby: Boolean = false)

/** A story upload: the picture (base64; none keeps the story's), its labels (JSON array) and the story it replaces. */
@Keep
data class IRLStoryUpload(val id: String?, val image: String?, val labelMetadata: String?, val ignoreNoFace: Boolean = false)

/** The chat a profile's user already has with the signed-in user. */
@Keep
data class IRLChatChannel(val type: String, val channelID: String)

/** The server's upsell for a comment (reply) that needs premium. */
@Keep
data class IRLCommentUpgrade(
    val title: String,
    val description: String,
    val confirmText: String,
    val cancelText: String,
    val confirmedJumpLink: String,
    val trackGetPremiumFrom: String? = null,
)
