/*
 * STAND-IN state of the app's server (see BackendStandIn): users, sessions and the rest, in memory,
 * seeded from stubs/backend-seed.json.
 */
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID

class BackendState(val seed: JsonObject) {
    /** Users by id, each the JSON the server sends for them. */
    val users = LinkedHashMap<String, JsonObject>()

    /** Session token to user id. */
    val sessions = HashMap<String, String>()

    /** Last location each user sent. */
    val locations = HashMap<String, JsonObject>()

    /** Who each user follows (chat area). */
    val follows = HashMap<String, MutableSet<String>>()
    /** The IRL feed's state (see IrlRoutes.kt). */
    val irl by lazy { IrlState(this) }
    /** Coins, check-ins, purchases and awards (PaidRoutes.kt). */
    val paid = PaidState(seed.getAsJsonObject("paid") ?: JsonObject())
    /** The community: boards, posts, memberships, regions (CommunityRoutes.kt). */
    val community by lazy { CommunityState(seed.getAsJsonObject("community") ?: JsonObject()) }

    init {
        seed.getAsJsonArray("users").forEach { users[it.asJsonObject["id"].asString] = it.asJsonObject.deepCopy() }
    }

    /** Personality profiles' pages (ProfileDetailRoutes.kt). */
    val profileDetail by lazy { ProfileDetailState(seed.getAsJsonObject("profileDetail") ?: JsonObject()) }

    /** Profile pages' state (UserProfileRoutes.kt). */
    val profile = ProfileState(this)

    fun user(id: String): JsonObject = users[id] ?: throw BackendStandIn.Fail("E404001", "no such user")

    fun userByName(name: String): JsonObject? = users.values.firstOrNull { it["name"]?.asString == name }

    /** Signs [name] in, creating a new user for a name not seen before. */
    fun signIn(name: String): Pair<String, String> {
        val user = userByName(name) ?: JsonObject().apply {
            addProperty("id", generateSequence(1) { it + 1 }.map { "u$it" }.first { it !in users })
            addProperty("name", name)
            addProperty("isNewUser", true)
            add("onboarding", JsonObject().apply {
                listOf("needUsernameEditing", "needBirthYearRecording", "needGenderRecording",
                    "needInterestsSelecting", "needMBTIRecording", "needIRLRecording").forEach { addProperty(it, true) }
            })
        }.also { users[it["id"].asString] = it }
        val token = UUID.randomUUID().toString()
        sessions[token] = user["id"].asString
        return user["id"].asString to token
    }

    fun configs(userId: String): JsonObject = seed.getAsJsonObject("configs").deepCopy()

    fun array(name: String): JsonArray = seed.getAsJsonArray(name) ?: JsonArray()

    companion object {
        fun fromSeed(): BackendState {
            val text = BackendState::class.java.getResourceAsStream("/backend-seed.json")!!.reader().readText()
            return BackendState(JsonParser.parseString(text).asJsonObject)
        }
    }
}
