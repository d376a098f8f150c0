package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import pdb.app.network.Result
import pdb.app.repo.award.Award
import pdb.app.repo.award.AwardID
import pdb.app.repo.award.SendAwardBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AwardApi {
    /** The signed-in user's awards that can be sent to [sourceId]. */
    @GET("award/list")
    suspend fun awards(@Query("source") source: String, @Query("sourceId") sourceId: String): Result<List<Award>?>

    @POST("award/send")
    suspend fun sendAward(@Body body: SendAwardBody): Result<Any?>

    @POST("award/group/{groupId}/consume")
    suspend fun consumeAwardGroup(@Path("groupId") groupId: String, @Query("sourceId") sourceId: String, @Body award: AwardID): Result<Any?>
}

/** What an award is sent to. AwardTarget is the same enum. */
enum class AwardSource(val text: String) {
    USER("user"),
    POST("post"),
}

typealias AwardTarget = AwardSource

/** Posted when an award was sent. */
data class AwardConsumedEvent(val award: Award, val source: AwardSource, val sourceId: String)

/** One page of the award sheet (up to eight awards). */
data class GroupItem(val awards: List<Award>)

data class ConsumeState(
    val groups: List<GroupItem>,
    val status: AdLoadState,
    val selectedAward: Award? = null,
    val name: String? = null,
    val sourceId: String? = null,
    val groupId: String? = null,
    val consumedAward: Award? = null,
)

object AwardGroups {
    fun statusOf(awards: List<Award>): AdLoadState = if (awards.isEmpty()) AdLoadState.EMPTY else AdLoadState.SUCCESS
}

object AwardRequests {
    fun groupAwards(api: AwardApi, source: String, sourceId: String): Flow<List<Award>> = flow {
        val result = api.awards(source, sourceId)
        result.error.throwIfFailed()
        emit(result.data.orEmpty())
    }
}
