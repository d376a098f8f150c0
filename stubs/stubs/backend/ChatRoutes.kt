/*
 * STAND-IN routes of the app's server for the chat area (see BackendStandIn): a group member's card
 * with its awards, and follow. It also resets the in-memory chat service stand-in
 * (io.getstream.chat.android.client.ChatClient) to this server's users and seeds its channels from
 * the "chat" key of stubs/backend-seed.json.
 */
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.User
import java.util.Date

fun BackendStandIn.chatRoutes() {
    seedChat(state)
    route("GET", "group/{groupId}/user/{uid}/awards") { call ->
        JsonObject().apply {
            add("user", call.state.userFor(call.userId, call.params[1]))
            add("awards", JsonArray())
        }
    }
    route("POST", "user/{uid}/follow") { call ->
        val uid = call.params[0]
        call.state.user(uid)
        val mine = call.state.follows.getOrPut(call.userId) { mutableSetOf() }
        if (!mine.remove(uid)) mine += uid
        call.state.userFor(call.userId, uid)
    }
}

/** [uid] as [viewer] sees it: with the follow status between them. */
fun BackendState.userFor(viewer: String, uid: String): JsonObject = user(uid).deepCopy().apply {
    val following = follows[viewer]?.contains(uid) == true
    val followed = follows[uid]?.contains(viewer) == true
    addProperty("followStatus", if (following && followed) "friends" else if (following) "following" else "none")
}

private fun seedChat(state: BackendState) {
    val chat = state.seed.getAsJsonObject("chat") ?: JsonObject()
    chat.getAsJsonArray("users")?.forEach { val u = it.asJsonObject; state.users.putIfAbsent(u["id"].asString, u.deepCopy()) }
    ChatClient.reset { id ->
        state.users[id]?.let { u ->
            User(id = id, name = u["name"]?.asString ?: id, image = u["avatar"]?.asString ?: "",
                extraData = if (u["official"]?.asBoolean == true) mutableMapOf("official" to true) else mutableMapOf())
        }
    }
    val now = System.currentTimeMillis()
    chat.getAsJsonArray("channels")?.forEach { element ->
        val ch = element.asJsonObject
        val extra = mutableMapOf<String, Any>()
        ch["requester"]?.let { extra["requester"] = it.asString; extra["requestStatus"] = ch["requestStatus"]?.asString ?: "pending" }
        val channel = ChatClient.getOrCreateChannel(ch["type"].asString, ch["id"]?.asString, ch.getAsJsonArray("members").map { it.asString }, extra, ch["name"]?.asString ?: "")
        ch.getAsJsonArray("messages")?.forEach { m ->
            val msg = m.asJsonObject
            ChatClient.sendMessage(channel.cid, Message(text = msg["text"].asString, user = User(id = msg["user"].asString),
                createdAt = Date(now - (msg["minutesAgo"]?.asLong ?: 0L) * 60_000)))
        }
        // Seeded requests stay pending until answered in a run.
        ch["requestStatus"]?.let { ChatClient.setChannelData(channel.cid, "requestStatus", it.asString) }
    }
}
