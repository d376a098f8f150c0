/*
 * STAND-IN routes of the app's server (see BackendStandIn): the IRL feed (other users' stories),
 * the user's own IRL profile and story uploads (pictures kept and served as user/picture's are; the
 * seed's stories get plain placeholder pictures), likes, replies, views and feed preferences.
 * Seeded from the "irl" key of stubs/backend-seed.json.
 */
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

/** The IRL part of the stand-in's state. */
class IrlState(private val state: BackendState) {
    /** IRL profiles by user id: stories, track, filterRelation. */
    val profiles = LinkedHashMap<String, JsonObject>()
    val viewed = HashMap<String, MutableSet<String>>()
    val liked = HashMap<String, MutableSet<String>>()
    val replies = mutableListOf<JsonObject>()
    val preferences = HashMap<String, JsonObject>()
    val channels = mutableListOf<JsonObject>()
    private var storyCount = 0

    init {
        val seed = state.seed.getAsJsonObject("irl") ?: JsonObject()
        seed.getAsJsonObject("userExtras")?.entrySet()?.forEach { (id, extra) ->
            state.users[id]?.let { user -> extra.asJsonObject.entrySet().forEach { user.add(it.key, it.value) } }
        }
        seed.getAsJsonArray("users")?.forEach { state.users.putIfAbsent(it.asJsonObject["id"].asString, it.asJsonObject.deepCopy()) }
        seed.getAsJsonArray("profiles")?.forEach { profiles[it.asJsonObject["userId"].asString] = it.asJsonObject.deepCopy() }
        seed.getAsJsonArray("channels")?.forEach { channels += it.asJsonObject.deepCopy() }
        storyCount = profiles.values.sumOf { it.getAsJsonArray("stories")?.size() ?: 0 }
    }

    /** Gives the seed's stories plain placeholder pictures, a colour each, kept and served as the uploaded ones are. */
    fun placeSeedPictures(baseUrl: String) {
        val colours = listOf(0x3F51B5, 0x009688, 0xFF9800, 0x9C27B0, 0x795548, 0x607D8B)
        profiles.values.flatMap { it.getAsJsonArray("stories") ?: JsonArray() }.map { it.asJsonObject.getAsJsonObject("image") }
            .filter { !it["picURL"].asString.startsWith("http") }
            .forEachIndexed { i, image ->
                val picture = BufferedImage(72, 128, BufferedImage.TYPE_INT_RGB)
                picture.createGraphics().apply { color = Color(colours[i % colours.size]); fillRect(0, 0, 72, 128); dispose() }
                val bytes = ByteArrayOutputStream().also { ImageIO.write(picture, "png", it) }.toByteArray()
                image.addProperty("picURL", baseUrl + state.profile.storePicture(bytes))
            }
    }

    fun isPremium(userId: String) = state.user(userId)["isPremium"]?.asBoolean == true

    fun preference(userId: String): JsonObject = preferences.getOrPut(userId) {
        JsonObject().apply {
            addProperty("open", true)
            addProperty("dating", true)
            addProperty("friends", true)
            addProperty("nearby", false)
        }
    }

    fun profile(userId: String): JsonObject = profiles.getOrPut(userId) {
        JsonObject().apply {
            addProperty("userId", userId)
            add("stories", JsonArray())
            add("filterRelation", relation(dating = false, friends = true))
        }
    }

    private fun relation(dating: Boolean, friends: Boolean) = JsonObject().apply {
        addProperty("dating", dating)
        addProperty("datingHighlight", false)
        addProperty("friends", friends)
    }

    /** Chemistry between two types: 25 points for each letter they share. */
    private fun chemistry(a: String?, b: String?): Int =
        if (a == null || b == null) 0 else a.indices.count { it < b.length && a[it] == b[it] } * 25

    /** [ownerId]'s IRL profile as [viewerId] sees it. */
    fun feedOf(ownerId: String, viewerId: String): JsonObject {
        val p = profile(ownerId)
        val user = state.user(ownerId).deepCopy()
        val viewer = state.user(viewerId)
        if (user["online"]?.asBoolean == true) user.addProperty("lastSeen", System.currentTimeMillis())
        if (ownerId != viewerId && user["mbti"] != null) {
            user.add("relation", JsonObject().apply {
                addProperty("chemistryValue", chemistry(user["mbti"]?.asString, viewer["mbti"]?.asString).toDouble())
                addProperty("level", 0)
                addProperty("link", "")
                addProperty("shown", true)
                addProperty("type", user["mbti"].asString)
            })
        }
        return JsonObject().apply {
            add("user", user)
            add("irls", p.getAsJsonArray("stories").deepCopy())
            addProperty("voted", liked[viewerId]?.contains(ownerId) == true)
            p["track"]?.let { add("track", it) }
            add("filterRelation", p["filterRelation"] ?: relation(false, true))
            channels.firstOrNull { c -> c.getAsJsonArray("users").map(JsonElement::getAsString).containsAll(listOf(ownerId, viewerId)) }
                ?.let { c -> add("chatChannel", JsonObject().apply { add("type", c["type"]); add("channelID", c["channelID"]) }) }
        }
    }

    /** The feed of [viewerId]: others' profiles with stories that match the viewer's preference. */
    fun feeds(viewerId: String): List<JsonObject> {
        val pref = preference(viewerId)
        if (!pref["open"].asBoolean) return emptyList()
        val region = state.user(viewerId).getAsJsonObject("region")?.get("emoji")
        return profiles.values.filter { p ->
            val owner = p["userId"].asString
            val rel = p.getAsJsonObject("filterRelation")
            owner != viewerId && (p.getAsJsonArray("stories")?.size() ?: 0) > 0 &&
                liked[viewerId]?.contains(owner) != true &&
                ((pref["dating"].asBoolean && rel["dating"].asBoolean) || (pref["friends"].asBoolean && rel["friends"].asBoolean)) &&
                (!pref["nearby"].asBoolean || state.user(owner).getAsJsonObject("region")?.get("emoji") == region)
        }.map { feedOf(it["userId"].asString, viewerId) }
    }

    /**
     * Takes a story upload. Its rule: a picture it can't read has no face (E422001, unless the
     * user chose to keep it), a picture whose top-left pixel is pure red is blocked (E422002).
     */
    fun upload(userId: String, body: JsonObject, baseUrl: String): JsonObject {
        val stories = profile(userId).getAsJsonArray("stories")
        val id = body["id"]?.takeIf { !it.isJsonNull }?.asString?.takeIf { it.isNotEmpty() }
        val old = stories.map { it.asJsonObject }.firstOrNull { it["id"].asString == id }
        if (body["image"] == null || body["image"].isJsonNull) {
            // No new picture: the story keeps its own, with the new labels.
            old ?: throw BackendStandIn.Fail("E422001", "no face found")
            body["labelMetadata"]?.takeIf { !it.isJsonNull }?.let { old.add("labelMetadata", it) }
            return old
        }
        val bytes = Base64.getDecoder().decode(body["image"].asString)
        val image = runCatching { ImageIO.read(ByteArrayInputStream(bytes)) }.getOrNull()
        if (image == null && body["ignoreNoFace"]?.asBoolean != true) throw BackendStandIn.Fail("E422001", "no face found")
        if (image != null && image.getRGB(0, 0) and 0xFFFFFF == 0xFF0000) throw BackendStandIn.Fail("E422002", "content blocked")
        val story = JsonObject().apply {
            addProperty("id", id ?: "s" + (++storyCount))
            add("image", JsonObject().apply {
                addProperty("picURL", baseUrl + state.profile.storePicture(bytes))
                addProperty("type", "image")
                addProperty("width", image?.width?.toDouble() ?: 0.0)
                addProperty("height", image?.height?.toDouble() ?: 0.0)
            })
            body["labelMetadata"]?.takeIf { !it.isJsonNull }?.let { add("labelMetadata", it) }
        }
        val index = stories.indexOfFirst { it.asJsonObject["id"].asString == story["id"].asString }
        if (index >= 0) stories.set(index, story) else stories.add(story)
        return story
    }
}

fun BackendStandIn.irlRoutes() {
    val irl = state.irl
    route("GET", "irl/feeds") { call -> irl.feeds(call.userId) }
    route("GET", "irl/mine") { call -> irl.feedOf(call.userId, call.userId) }
    route("GET", "irl/feed/{uid}") { call ->
        JsonObject().apply { add("profile", irl.feedOf(call.state.user(call.params[0])["id"].asString, call.userId)) }
    }
    route("POST", "irl/read") { call ->
        irl.viewed.getOrPut(call.userId) { mutableSetOf() } += call.body["userID"].asString
        null
    }
    route("POST", "irl/react") { call ->
        val mine = irl.liked.getOrPut(call.userId) { mutableSetOf() }
        if (!irl.isPremium(call.userId) && mine.size >= FREE_LIKES) throw BackendStandIn.Fail("E403202", "Get premium to like more people")
        mine += call.body["userID"].asString
        null
    }
    route("POST", "irl/reply") { call ->
        val sent = irl.replies.count { it["from"].asString == call.userId }
        if (!irl.isPremium(call.userId) && sent >= FREE_REPLIES) throw BackendStandIn.Fail("E403201", "Get premium to reply more")
        irl.replies += JsonObject().apply {
            addProperty("from", call.userId)
            add("to", call.body["userID"])
            add("text", call.body["text"])
        }
        null
    }
    route("GET", "irl/preference") { call -> irl.preference(call.userId) }
    route("POST", "irl/preference") { call ->
        val pref = irl.preference(call.userId)
        listOf("open", "dating", "friends", "nearby").forEach { key -> call.body[key]?.let { pref.add(key, it) } }
        pref
    }
    // A stored story ends the user's IRL onboarding step.
    route("POST", "irl/story") { call -> irl.upload(call.userId, call.body, call.baseUrl).also { call.user.getAsJsonObject("onboarding")?.addProperty("needIRLRecording", false) } }
    route("POST", "irl/track") { call ->
        irl.profile(call.userId).add("track", call.body["track"])
        null
    }
}

/** Likes and replies a free user gets. */
private const val FREE_LIKES = 20
private const val FREE_REPLIES = 1
