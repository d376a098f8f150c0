package pdb.app.im.api

import pdb.app.network.Result
import pdb.app.repo.user.User
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The server's group chat calls.
 */
interface GroupApi {
    /** A member's card in a group: the user and the awards they got there. */
    class GroupUserAwards(val user: User, val awards: List<Any>? = null)

    @GET("group/{groupId}/user/{uid}/awards")
    suspend fun getGroupUserAwards(@Path("groupId") groupID: String, @Path("uid") uid: String): Result<GroupUserAwards>
}
