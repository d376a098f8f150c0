/*
 * STAND-IN routes of the app's server (see BackendStandIn): profile pages, moments, their votes and
 * text edits, IRL stories (IrlState's), coins (the paid part's balance), profile edits, uploaded
 * pictures (kept in memory, served at the address the upload answers) and interests. State in
 * ProfileState, seeded from the "userProfiles", "moments" and "interests" keys of backend-seed.json.
 */
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Base64

/** The profile pages' part of the stand-in's state. */
class ProfileState(private val state: BackendState) {
    /** Moments by user id, newest first; each {id, target: post}. */
    val moments = HashMap<String, MutableList<JsonObject>>()

    /** Each user's votes: post id to 1 or -1. */
    val votes = HashMap<String, HashMap<String, Int>>()

    /** Uploaded pictures' bytes; a picture's address ends in its index. */
    val pictures = ArrayList<ByteArray>()

    /** Interests (profile and subcategory) by user id. */
    val interests = HashMap<String, JsonObject>()

    init {
        val seed = state.seed
        seed.getAsJsonObject("userProfiles")?.entrySet()?.forEach { (id, extra) ->
            state.users[id]?.let { user -> extra.asJsonObject.entrySet().forEach { (k, v) -> user.add(k, v.deepCopy()) } }
        }
        seed.getAsJsonObject("moments")?.entrySet()?.forEach { (id, list) ->
            moments[id] = list.asJsonArray.map { it.asJsonObject.deepCopy() }.toMutableList()
        }
        seed.getAsJsonObject("interests")?.entrySet()?.forEach { (id, i) -> interests[id] = i.asJsonObject.deepCopy() }
    }

    /** Keeps the picture [bytes]; answers its address under the stand-in's base URL. */
    fun storePicture(bytes: ByteArray): String {
        pictures += bytes
        return "user/picture/${pictures.size - 1}"
    }

    fun findPost(postId: String): JsonObject? =
        moments.values.asSequence().flatten().mapNotNull { it.getAsJsonObject("target") }.firstOrNull { it["id"].asString == postId }

    /** The post as [userId] sees it: with their vote. */
    fun postFor(post: JsonObject, userId: String): JsonObject = post.deepCopy().apply {
        addProperty("myVote", votes[userId]?.get(post["id"].asString) ?: 0)
    }

    /** How complete [user]'s profile is: the share of name, avatar, cover, bio and interests filled in. */
    fun progress(user: JsonObject): JsonObject {
        val fields = listOf("name", "avatar", "cover", "bio")
        val filled = fields.count { !user[it]?.takeIf { v -> !v.isJsonNull }?.asString.isNullOrEmpty() } +
            (if ((user.getAsJsonArray("interests")?.size() ?: 0) > 0) 1 else 0)
        val percent = filled * 100 / (fields.size + 1)
        return JsonObject().apply {
            addProperty("isCompleted", percent == 100)
            addProperty("editProfileProgress", percent)
        }
    }
}

fun BackendStandIn.userProfileRoutes() {
    route("GET", "user/profile/{uid}") { call -> call.state.user(call.params[0]) }
    route("GET", "user/profile/{uid}/moments") { call ->
        call.state.user(call.params[0])
        JsonArray().apply {
            call.state.profile.moments[call.params[0]].orEmpty().forEach { m ->
                add(m.deepCopy().apply { add("target", call.state.profile.postFor(m.getAsJsonObject("target"), call.userId)) })
            }
        }
    }
    route("GET", "user/profile/{uid}/stories") { call ->
        call.state.user(call.params[0])
        call.state.irl.profile(call.params[0]).getAsJsonArray("stories")
    }
    route("POST", "post/vote") { call ->
        val profile = call.state.profile
        val postId = call.body["postId"].asString
        val post = profile.findPost(postId) ?: throw BackendStandIn.Fail("E404002", "no such post")
        val type = call.body["type"].asInt
        val mine = profile.votes.getOrPut(call.userId) { HashMap() }
        val old = mine[postId] ?: 0
        val new = if (call.body["cancel"]?.asBoolean == true) 0 else type
        fun bump(field: String, by: Int) = post.addProperty(field, (post[field]?.asInt ?: 0) + by)
        if (old == 1) bump("upCount", -1)
        if (old == -1) bump("downCount", -1)
        if (new == 1) bump("upCount", 1)
        if (new == -1) bump("downCount", 1)
        if (new == 0) mine.remove(postId) else mine[postId] = new
        profile.postFor(post, call.userId)
    }
    route("POST", "post/update") { call ->
        val post = call.state.profile.moments[call.userId].orEmpty().map { it.getAsJsonObject("target") }
            .firstOrNull { it["id"].asString == call.body["postId"].asString } ?: throw BackendStandIn.Fail("E404002", "no such post")
        post.add("content", call.body["content"])
        call.state.profile.postFor(post, call.userId)
    }
    fun removeMoment(call: BackendStandIn.Call) {
        val list = call.state.profile.moments[call.userId] ?: throw BackendStandIn.Fail("E404003", "no such moment")
        if (!list.removeIf { it["id"].asString == call.body["id"].asString }) throw BackendStandIn.Fail("E404003", "no such moment")
    }
    route("POST", "user/moments/hide") { call -> removeMoment(call); null }
    route("POST", "user/moments/delete") { call -> removeMoment(call); null }
    route("POST", "user/stories/delete") { call ->
        val list = call.state.irl.profile(call.userId).getAsJsonArray("stories")
        // The last story is never deleted.
        if (list.size() <= 1) throw BackendStandIn.Fail("E400010", "the last story can't be deleted")
        if (!list.removeAll { it.asJsonObject["id"].asString == call.body["id"].asString }) throw BackendStandIn.Fail("E404004", "no such story")
        null
    }
    route("GET", "user/coins") { call -> JsonObject().apply { addProperty("UserCoin", call.state.paid.coins[call.userId] ?: 0) } }
    route("GET", "user/progress") { call -> call.state.profile.progress(call.user) }
    route("POST", "user/update") { call ->
        val user = call.user
        call.body.entrySet().forEach { (key, value) ->
            when (key) {
                "bio", "avatar", "cover" -> user.add(key, value)
                "voice" -> user.add(key, JsonObject().apply {
                    add("url", value)
                    addProperty("duration", call.body["voiceDuration"]?.asInt ?: 0)
                })
                "voiceDuration" -> Unit
                "work", "school" -> user.add(key, JsonObject().apply { add("display", value) })
                "personality" -> user.add("personalities", JsonArray().apply {
                    add(JsonObject().apply {
                        addProperty("system", "Four Letter")
                        add("personality", value)
                    })
                })
                else -> throw BackendStandIn.Fail("E400011", "unknown field $key")
            }
        }
        user
    }
    route("POST", "user/picture") { call ->
        val path = call.state.profile.storePicture(Base64.getDecoder().decode(call.body["image"].asString))
        JsonObject().apply { addProperty("picURL", call.baseUrl + path) }
    }
    route("GET", "user/picture/{n}", open = true, raw = true) { call ->
        call.state.profile.pictures.getOrNull(call.params[0].toInt()) ?: throw BackendStandIn.Fail("E404005", "no such picture")
    }
    route("GET", "user/interests") { call -> call.state.profile.interests[call.userId] ?: JsonObject() }
}
