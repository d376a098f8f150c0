/*
 * STAND-IN routes of the app's server (see BackendStandIn): sessions, the user's own account and badges.
 */
package stubs.backend

import com.google.gson.JsonObject
import io.getstream.chat.android.client.ChatClient

fun BackendStandIn.userRoutes() {
    route("POST", "auth/session", open = true) { call ->
        val name = call.body["name"]?.asString?.trim().orEmpty()
        if (name.isEmpty()) throw BackendStandIn.Fail("E400001", "a user name is needed")
        val (userId, token) = call.state.signIn(name)
        JsonObject().apply {
            addProperty("userId", userId)
            addProperty("token", token)
        }
    }
    route("GET", "user/info") { call -> call.user }
    // The badge counts: today's check-in while it is open, and the unread chats.
    route("GET", "user/badges") { call ->
        val checkIn = call.state.paid.engage(call.userId).getAsJsonObject("checkIn").getAsJsonArray("results")
            .count { it.asJsonObject["status"].asString == "available" }
        mapOf("UserCoin/checkIn" to checkIn, "Inbox" to ChatClient.totalUnread(call.userId))
    }
    route("GET", "user/configs") { call -> call.state.configs(call.userId) }
    route("POST", "user/location") { call ->
        call.state.locations[call.userId] = call.body
        null
    }
}
