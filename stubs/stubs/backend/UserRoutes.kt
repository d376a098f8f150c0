/*
 * STAND-IN routes of the app's server (see BackendStandIn): sessions and the user's own account.
 */
package stubs.backend

import com.google.gson.JsonObject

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
    route("GET", "user/configs") { call -> call.state.configs(call.userId) }
    route("POST", "user/location") { call ->
        call.state.locations[call.userId] = call.body
        null
    }
}
