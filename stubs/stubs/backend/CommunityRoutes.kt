/*
 * STAND-IN routes of the app's server (see BackendStandIn): the community (boards, memberships,
 * the Latest / Trending / Following feeds, posts (a "moment_post" also the author's newest moment),
 * replies, the create-post guide flag) and the user's region. It also answers the two outside reverse geocoders (a Nominatim-shaped one and a
 * second form) from the seed's small table of places, nearest first.
 */
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlin.math.cos
import kotlin.math.hypot

/** The community part of BackendState, seeded from the seed's "community". */
class CommunityState(seed: JsonObject) {
    val defaultBoardId: String = seed["defaultBoardId"]?.asString ?: "b1"
    val boards = LinkedHashMap<String, JsonObject>()
    val posts = ArrayList<JsonObject>()
    val comments = ArrayList<JsonObject>()
    val places: List<JsonObject> = seed.getAsJsonArray("places")?.map { it.asJsonObject } ?: emptyList()

    /** user id to the ids of the boards they joined / asked to join / are banned from / follow. */
    val members = HashMap<String, MutableSet<String>>()
    val pending = HashMap<String, MutableSet<String>>()
    val banned = HashMap<String, MutableSet<String>>()
    val follows = HashMap<String, MutableSet<String>>()

    /** user id to board id to unread posts. */
    val unread = HashMap<String, MutableMap<String, Int>>()

    /** user id to the region last sent (GeoBody). */
    val regions = HashMap<String, JsonObject>()

    /** Calls of each reverse geocoder; set [nominatimDown] to make the first one fail. */
    val geocoderCalls = HashMap<String, Int>()
    var nominatimDown = false

    val postConfig: JsonObject = seed.getAsJsonObject("postConfig") ?: JsonObject()
    val guideByDefault: Boolean = seed["createPostGuide"]?.asBoolean ?: true

    init {
        seed.getAsJsonArray("boards")?.forEach { boards[it.asJsonObject["id"].asString] = it.asJsonObject.deepCopy() }
        seed.getAsJsonArray("posts")?.forEach { posts += it.asJsonObject.deepCopy() }
        fun sets(name: String, into: HashMap<String, MutableSet<String>>) =
            seed.getAsJsonObject(name)?.entrySet()?.forEach { (user, ids) -> into[user] = ids.asJsonArray.map { it.asString }.toMutableSet() }
        sets("members", members)
        sets("pending", pending)
        sets("banned", banned)
        sets("follows", follows)
        seed.getAsJsonObject("unread")?.entrySet()?.forEach { (user, counts) ->
            unread[user] = counts.asJsonObject.entrySet().associate { it.key to it.value.asInt }.toMutableMap()
        }
    }

    fun board(id: String): JsonObject = boards[id] ?: throw BackendStandIn.Fail("E404201", "no such board")

    /** The board as [userId] may act in it. */
    fun boardInfo(id: String, userId: String): JsonObject {
        val board = board(id)
        return JsonObject().apply {
            addProperty("id", id)
            addProperty("name", board["name"].asString)
            add("coverUrl", board["coverUrl"])
            addProperty("isBanned", id in banned[userId].orEmpty())
            addProperty("joinState", if (id in members[userId].orEmpty()) 2 else if (id in pending[userId].orEmpty()) 1 else 0)
            add("boardConstraints", board["constraints"] ?: JsonArray())
        }
    }

    /** A post as the feeds send it, with its board's and author's names. */
    fun postJson(post: JsonObject, state: BackendState): JsonObject = post.deepCopy().apply {
        addProperty("boardName", board(post["boardId"].asString)["name"].asString)
        addProperty("authorName", state.users[post["authorId"].asString]?.get("name")?.asString)
    }

    /** The nearest places to (lat, lon), nearest first. */
    fun nearest(lat: Double, lon: Double): List<JsonObject> = places.sortedBy {
        val dLat = it["lat"].asDouble - lat
        val dLon = (it["lon"].asDouble - lon) * cos(Math.toRadians(lat))
        hypot(dLat, dLon)
    }
}

fun BackendStandIn.communityRoutes() {
    fun BackendStandIn.Call.community() = state.community

    /** A place of the seed as the geocoders' "address" object. */
    fun address(place: JsonObject) = JsonObject().apply {
        addProperty("country_code", place["countryCode"].asString)
        addProperty("state", place["state"].asString)
        addProperty("city", place["city"].asString)
    }

    route("GET", "community/boards") { call ->
        val c = call.community()
        c.members[call.userId].orEmpty().mapNotNull { c.boards[it] }.map { board ->
            JsonObject().apply {
                addProperty("id", board["id"].asString)
                addProperty("name", board["name"].asString)
                add("coverUrl", board["coverUrl"])
                addProperty("unreadCount", c.unread[call.userId]?.get(board["id"].asString) ?: 0)
                addProperty("memberCount", c.members.values.count { board["id"].asString in it })
            }
        }
    }
    route("GET", "community/boards/{id}") { call -> call.community().boardInfo(call.params[0], call.userId) }
    route("POST", "community/boards/{id}/join") { call ->
        val c = call.community()
        val id = call.params[0]
        c.board(id)
        if (id in c.banned[call.userId].orEmpty()) throw BackendStandIn.Fail("E403201", "banned from this board")
        c.pending[call.userId]?.remove(id)
        c.members.getOrPut(call.userId) { mutableSetOf() } += id
        c.boardInfo(id, call.userId)
    }
    // Latest: newest first, for the user's region; Trending: most replied first; Following: the
    // posts of the people the user follows, newest first.
    route("GET", "community/feed/{kind}") { call ->
        val c = call.community()
        val newest = c.posts.sortedByDescending { it["createdAt"].asLong }
        val posts = when (call.params[0]) {
            "latest" -> newest
            "trending" -> c.posts.sortedByDescending { it["replyCount"]?.asInt ?: 0 }
            "following" -> newest.filter { it["authorId"].asString in c.follows[call.userId].orEmpty() }
            else -> throw BackendStandIn.Fail("E404202", "no such feed")
        }
        JsonObject().apply {
            add("posts", JsonArray().apply { posts.forEach { add(c.postJson(it, call.state)) } })
            if (call.params[0] == "latest") addProperty("region", c.regions[call.userId]?.get("city")?.asString)
        }
    }
    route("POST", "community/posts") { call ->
        val c = call.community()
        val text = call.body["text"]?.asString?.trim().orEmpty()
        if (text.isEmpty()) throw BackendStandIn.Fail("E400201", "a post needs text")
        val boardId = call.body["boardId"]?.asString?.takeIf { it.isNotEmpty() } ?: c.defaultBoardId
        val board = c.board(boardId)
        val post = JsonObject().apply {
            addProperty("id", "p" + (c.posts.size + 1))
            addProperty("boardId", boardId)
            addProperty("authorId", call.userId)
            addProperty("text", text)
            addProperty("createdAt", (c.posts.maxOfOrNull { it["createdAt"].asLong } ?: 0L) + 1)
            addProperty("replyCount", 0)
        }
        c.posts += post
        // A moment post (with its picture) is also the author's newest moment.
        if (call.body["source"]?.asString == "moment_post") call.state.profile.moments.getOrPut(call.userId) { mutableListOf() }.add(0, JsonObject().apply {
            addProperty("id", "m-" + post["id"].asString)
            add("target", JsonObject().apply {
                add("id", post["id"])
                addProperty("boardId", boardId)
                addProperty("content", text)
                add("board", JsonObject().apply { add("id", board["id"]); add("name", board["name"]) })
                call.body["image"]?.let { image -> add("images", JsonArray().apply { add(JsonObject().apply { add("picURL", image) }) }) }
            })
        })
        c.postJson(post, call.state)
    }
    // A reply is taken only from a member of a board that asks for joining, never from a banned user.
    route("POST", "community/posts/{id}/comments") { call ->
        val c = call.community()
        val post = c.posts.firstOrNull { it["id"].asString == call.params[0] } ?: throw BackendStandIn.Fail("E404203", "no such post")
        val info = c.boardInfo(post["boardId"].asString, call.userId)
        if (info["isBanned"].asBoolean) throw BackendStandIn.Fail("E403202", "banned from this board")
        if (info["joinState"].asInt != 2 && info["boardConstraints"].asJsonArray.any { it.asString == "join_to_reply" }) {
            throw BackendStandIn.Fail("E403203", "join the board to reply")
        }
        val text = call.body["text"]?.asString?.trim().orEmpty()
        if (text.isEmpty()) throw BackendStandIn.Fail("E400202", "a reply needs text")
        val comment = JsonObject().apply {
            addProperty("id", "c" + (c.comments.size + 1))
            addProperty("postId", post["id"].asString)
            addProperty("authorId", call.userId)
            addProperty("text", text)
        }
        c.comments += comment
        post.addProperty("replyCount", (post["replyCount"]?.asInt ?: 0) + 1)
        comment
    }
    route("GET", "community/config") { call -> call.community().postConfig }
    // The guide flag of a user who has not had it recorded yet comes from the seed.
    route("GET", "user/onboarding") { call ->
        JsonObject().apply {
            add("onBoarding", JsonObject().apply {
                addProperty("createPostGuide", call.user["createPostGuide"]?.asBoolean ?: call.community().guideByDefault)
            })
        }
    }
    route("POST", "user/region") { call ->
        call.community().regions[call.userId] = call.body
        null
    }

    // Outside reverse geocoders (raw answers, no session needed).
    route("GET", "geo/nominatim/reverse", open = true, raw = true) { call ->
        val c = call.community()
        c.geocoderCalls.merge("nominatim", 1, Int::plus)
        if (c.nominatimDown) throw BackendStandIn.Fail("E503201", "geocoder unavailable")
        val places = c.nearest(call.query("lat")!!.toDouble(), call.query("lon")!!.toDouble())
        JsonObject().apply {
            addProperty("type", "FeatureCollection")
            add("features", JsonArray().apply {
                places.forEach { place ->
                    add(JsonObject().apply {
                        add("properties", JsonObject().apply {
                            add("address", address(place))
                        })
                    })
                }
            })
        }
    }
    route("GET", "geo/geocode/reverse", open = true, raw = true) { call ->
        val c = call.community()
        c.geocoderCalls.merge("geocode", 1, Int::plus)
        val place = c.nearest(call.query("lat")!!.toDouble(), call.query("lon")!!.toDouble()).firstOrNull()
            ?: throw BackendStandIn.Fail("E404204", "no place")
        JsonObject().apply {
            add("address", address(place))
        }
    }
}
