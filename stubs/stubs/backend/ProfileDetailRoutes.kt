/*
 * STAND-IN routes of the app's server (see BackendStandIn): personality profiles' pages — the
 * profile with its votes, saves (collections and their folders), analyses, board and reports —
 * and subcategories' pages (the profiles in each).
 * State in ProfileDetailState, seeded from the "profileDetail" key of backend-seed.json.
 */
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

class ProfileDetailState(seed: JsonObject) {
    /** Profiles by id, as seeded (without the per-user fields). */
    val profiles = LinkedHashMap<String, JsonObject>()

    /** Profile id to (user id to the four-letter type they voted). */
    val votes = HashMap<String, MutableMap<String, String>>()

    /** Profile id to the analyses (texts) written on it. */
    val analyses = HashMap<String, MutableList<String>>()

    /** User id to folder name to the saved profile ids; "Default" takes new saves. */
    val collections = HashMap<String, LinkedHashMap<String, MutableSet<String>>>()

    val reports = ArrayList<JsonObject>()

    init {
        seed.getAsJsonArray("profiles")?.forEach { p ->
            val profile = p.asJsonObject.deepCopy()
            val id = profile["id"].asString
            profiles[id] = profile
            profile.remove("votes")?.asJsonObject?.entrySet()?.forEach { (uid, type) -> votes.getOrPut(id) { HashMap() }[uid] = type.asString }
        }
    }

    fun profile(id: String): JsonObject = profiles[id] ?: throw BackendStandIn.Fail("E404301", "no such profile")

    fun folders(userId: String) = collections.getOrPut(userId) { linkedMapOf("Default" to mutableSetOf()) }

    /** One letter's side: the leading letter of [a]/[b] among the voted types at [index]. */
    private fun letter(types: Collection<String>, index: Int, a: String, b: String): JsonObject {
        val countA = types.count { it.getOrNull(index)?.toString() == a }
        val lead = if (countA * 2 >= types.size) a else b
        val percent = if (types.isEmpty()) 0 else maxOf(countA, types.size - countA) * 100 / types.size
        return JsonObject().apply {
            addProperty("letter", lead)
            addProperty("percent", percent)
            // Under 60% the community hasn't settled the letter yet.
            addProperty("inDebate", percent < 60)
        }
    }

    /** The page of profile [id] as [userId] sees it (ProfileData). */
    fun page(id: String, userId: String, community: CommunityState): JsonObject {
        val profile = profile(id).deepCopy()
        val types = votes[id].orEmpty().values
        val saves = collections.values.count { folders -> folders.values.any { id in it } }
        profile.addProperty("savedCount", saves)
        profile.addProperty("isSavedByMe", folders(userId).values.any { id in it })
        if (types.isNotEmpty()) profile.add("mbtiLetterStatus", JsonObject().apply {
            add("energy", letter(types, 0, "E", "I"))
            add("information", letter(types, 1, "S", "N"))
            add("decisions", letter(types, 2, "T", "F"))
            add("lifestyle", letter(types, 3, "J", "P"))
        })
        profile.add("voteBreakdowns", JsonArray().apply {
            types.groupingBy { it }.eachCount().forEach { (type, n) ->
                add(JsonObject().apply { addProperty("personality", type); addProperty("count", n) })
            }
        })
        val boardId = profile["boardId"]?.asString
        return JsonObject().apply {
            add("profile", profile)
            boardId?.let { add("board", community.boardInfo(it, userId)) }
            addProperty("allowBoardConnecting", profile["allowBoardConnecting"]?.asBoolean ?: (boardId != null))
            addProperty("commentCount", analyses[id]?.size ?: 0)
            addProperty("postCount", boardId?.let { b -> community.posts.count { it["boardId"]?.asString == b } } ?: 0)
        }
    }
}

fun BackendStandIn.profileDetailRoutes() {
    fun BackendStandIn.Call.pd() = state.profileDetail
    route("GET", "profile/{id}") { call -> call.pd().page(call.params[0], call.userId, call.state.community) }
    route("POST", "profile/{id}/save") { call ->
        call.pd().profile(call.params[0])
        call.pd().folders(call.userId).getValue("Default").add(call.params[0])
        null
    }
    route("POST", "profile/{id}/vote") { call ->
        call.pd().profile(call.params[0])
        val type = call.body["personality"]?.asString?.takeIf { it.length == 4 } ?: throw BackendStandIn.Fail("E400301", "no type")
        call.pd().votes.getOrPut(call.params[0]) { HashMap() }[call.userId] = type
        null
    }
    route("POST", "profile/{id}/analysis") { call ->
        call.pd().profile(call.params[0])
        val text = call.body["text"]?.asString?.takeIf { it.isNotBlank() } ?: throw BackendStandIn.Fail("E400302", "empty analysis")
        call.pd().analyses.getOrPut(call.params[0]) { ArrayList() }.add(text)
        null
    }
    route("POST", "profile/{id}/board") { call ->
        val profile = call.pd().profile(call.params[0])
        val community = call.state.community
        val boardId = profile["boardId"]?.asString ?: "pb-${call.params[0]}".also { id ->
            community.boards[id] = JsonObject().apply {
                addProperty("id", id)
                addProperty("name", profile["name"].asString)
            }
            profile.addProperty("boardId", id)
        }
        community.boardInfo(boardId, call.userId)
    }
    // A subcategory's page: the profiles whose subcategories hold it, and its name as they give it.
    route("GET", "subcategory/{id}") { call ->
        val id = call.params[0]
        val profiles = call.pd().profiles.values.filter { p -> p.getAsJsonArray("subcategories")?.any { it.asJsonObject["id"].asString == id } == true }
        val subcategory = profiles.firstOrNull()?.getAsJsonArray("subcategories")?.map { it.asJsonObject }?.first { it["id"].asString == id }
            ?: throw BackendStandIn.Fail("E404303", "no such subcategory")
        JsonObject().apply {
            addProperty("id", id)
            add("name", subcategory["name"])
            add("profiles", JsonArray().apply { profiles.forEach { add(it) } })
        }
    }
    route("GET", "collections/{uid}/folders") { call -> JsonArray().apply { call.pd().folders(call.params[0]).keys.forEach { add(it) } } }
    route("POST", "collections/move") { call ->
        val folders = call.pd().folders(call.userId)
        val id = call.body["id"].asString
        val target = folders[call.body["folder"].asString] ?: throw BackendStandIn.Fail("E404302", "no such folder")
        folders.values.forEach { it.remove(id) }
        target.add(id)
        null
    }
    route("POST", "report") { call ->
        call.pd().reports.add(call.body.deepCopy().apply { addProperty("by", call.userId) })
        null
    }
}
