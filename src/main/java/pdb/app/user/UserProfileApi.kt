package pdb.app.user

import android.util.Base64
import androidx.annotation.Keep
import pdb.app.common.UserContext
import pdb.app.network.Result
import pdb.app.repo.irl.Story
import pdb.app.repo.post.Post
import pdb.app.repo.user.EditProfileProgressData
import pdb.app.repo.user.Image
import pdb.app.repo.user.Interest
import pdb.app.repo.user.Moment
import pdb.app.repo.user.UserInfo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import unnamed.throwIfFailed

/** The profile pages' calls to the app's server. */
interface UserProfileApi {
    @GET("user/profile/{uid}")
    suspend fun profile(@Path("uid") uid: String): Result<UserInfo?>

    @GET("user/profile/{uid}/moments")
    suspend fun moments(@Path("uid") uid: String): Result<List<Moment>?>

    @GET("user/profile/{uid}/stories")
    suspend fun stories(@Path("uid") uid: String): Result<List<Story>?>

    @POST("post/vote")
    suspend fun vote(@Body body: VoteBody): Result<Post?>

    @POST("user/moments/hide")
    suspend fun hideMoment(@Body body: IdBody): Result<Any?>

    @POST("user/moments/delete")
    suspend fun deleteMoment(@Body body: IdBody): Result<Any?>

    @POST("user/stories/delete")
    suspend fun deleteStory(@Body body: IdBody): Result<Any?>

    @GET("user/coins")
    suspend fun coins(): Result<Map<String, Int>?>

    @GET("user/progress")
    suspend fun progress(): Result<EditProfileProgressData?>

    /** Stores a picture (body: image, Base64); answers its address. */
    @POST("user/picture")
    suspend fun uploadPicture(@Body body: Map<String, String>): Result<Image?>

    @POST("user/update")
    suspend fun update(@Body body: Map<String, String>): Result<UserInfo?>

    @GET("user/interests")
    suspend fun interests(): Result<InterestData?>
}

/** Sends [fields] through user/update and keeps the user info it returns; throws if the call failed. */
suspend fun UserProfileApi.updateUser(fields: Map<String, String>) {
    val info = update(fields).also { it.error.throwIfFailed() }.data
    if (info != null) UserContext.current().updateUserInfo { info }
}

/** Uploads the picture [bytes] through user/picture; answers its address. Throws if the call failed. */
suspend fun UserProfileApi.uploadPicture(bytes: ByteArray): String =
    uploadPicture(mapOf("image" to Base64.encodeToString(bytes, Base64.NO_WRAP))).also { it.error.throwIfFailed() }.data!!.picURL

@Keep
data class VoteBody(val boardId: String, val postId: String, val type: Int, val cancel: Boolean)

@Keep
data class IdBody(val id: String)

/** The user's interests: profiles and subcategories. */
@Keep
data class InterestData(val profile: List<Interest>? = null, val subcategory: List<Interest>? = null)
