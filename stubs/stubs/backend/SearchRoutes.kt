/*
 * STAND-IN routes of the app's server (see BackendStandIn): the search tab's profiles, those of
 * the profile pages (ProfileDetailState): all of them as trending, or those whose name holds the query; and
 * the music search (the seed's "music" tracks whose title or artist holds the query).
 */
package stubs.backend

import com.google.gson.JsonArray

fun BackendStandIn.searchRoutes() {
    fun profiles(call: BackendStandIn.Call) = call.state.profileDetail.profiles.values

    route("GET", "search/trending") { call -> JsonArray().apply { profiles(call).forEach { add(it) } } }
    route("GET", "search/profiles") { call ->
        val name = call.query("name").orEmpty()
        JsonArray().apply { profiles(call).filter { it["name"].asString.contains(name, ignoreCase = true) }.forEach { add(it) } }
    }
    route("GET", "music/search") { call ->
        val query = call.query("q").orEmpty()
        JsonArray().apply {
            call.state.seed.getAsJsonArray("music").map { it.asJsonObject }
                .filter { it["title"].asString.contains(query, true) || it["artistName"].asString.contains(query, true) }
                .forEach { add(it) }
        }
    }
}
