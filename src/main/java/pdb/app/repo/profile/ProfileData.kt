package pdb.app.repo.profile

import androidx.annotation.Keep
import pdb.app.network.Result
import pdb.app.repo.analysis.UserTyping
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import unnamed.BoardInfo

/** A profile page as the server sends it: the profile, its board and its counts. */
@Keep
class ProfileData(
    val profile: Profile,
    val board: BoardInfo? = null,
    val allowBoardConnecting: Boolean = false,
    private var commentCount: Int = 0,
    private val postCount: Int = 0,
) {
    fun commentCount(): Int = commentCount
    fun postCount(): Int = postCount
    fun increaseCommentCount() {
        commentCount++
    }
}

/** One MBTI letter of the votes: the leading [letter], its share and whether it is debated. */
@Keep
data class LetterInfo(val letter: String?, val percent: Int?, val inDebate: Boolean = false)

@Keep
data class MbtiLetterStatus(val energy: LetterInfo?, val information: LetterInfo?, val decisions: LetterInfo?, val lifestyle: LetterInfo?)

@Keep
data class CognitiveFunctions(val dom: String?, val aux: String?, val tert: String?, val inf: String?)

@Keep
data class ProfileSubcategory(val id: String, val name: String?, val propertyID: String?)

@Keep
data class ProfileContributor(val id: String?)

@Keep
data class ProfileCredit(val summary: String?)

@Keep
data class VoteBreakdown(val personality: String, val count: Int)

/** A subcategory's page: its name and the profiles in it. */
@Keep
data class SubcategoryPage(val id: String, val name: String?, val profiles: List<Profile>?)

/** The server's order of the page's sections. */
@Keep
data class ProfileTabOrderData(val tabs: List<Tab>) {
    @Keep
    data class Tab(val type: String)
}

/** The profile pages on the app's server. */
interface ProfileApi {
    @GET("profile/{id}")
    suspend fun profile(@Path("id") id: String): Result<ProfileData?>

    @POST("profile/{id}/save")
    suspend fun save(@Path("id") id: String): Result<Any?>

    @POST("profile/{id}/board")
    suspend fun connectBoard(@Path("id") id: String): Result<BoardInfo?>

    @POST("profile/{id}/vote")
    suspend fun vote(@Path("id") id: String, @Body body: Map<String, String>): Result<Any?>

    @POST("profile/{id}/analysis")
    suspend fun addAnalysis(@Path("id") id: String, @Body body: Map<String, String>): Result<Any?>

    @GET("subcategory/{id}")
    suspend fun subcategory(@Path("id") id: String): Result<SubcategoryPage?>

    @POST("report")
    suspend fun report(@Body body: Map<String, String>): Result<Any?>

    @GET("collections/{uid}/folders")
    suspend fun folders(@Path("uid") uid: String): Result<List<String>?>

    @POST("collections/move")
    suspend fun move(@Body body: Map<String, String>): Result<Any?>
}

