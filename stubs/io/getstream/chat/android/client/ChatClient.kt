/*
 * STAND-IN for the Stream chat service and its client SDK, which can't be had here: one in-memory
 * service per process that keeps channels, members, messages, reactions and read marks. Every
 * signed-in user of the process talks to the same service, so a message one user sends shows in the
 * other user's channel. Users come from the backend stand-in (BackendStandIn sets [userLookup] and
 * seeds the channels from stubs/backend-seed.json, key "chat"). Answers are copies, so callers may
 * change what they get (the app writes into Message.extraData).
 */
package io.getstream.chat.android.client

import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.ChannelUserRead
import io.getstream.chat.android.client.models.Member
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.Reaction
import io.getstream.chat.android.client.models.User
import io.getstream.chat.android.client.utils.SyncStatus
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.Date
import java.util.UUID

object ChatClient {

    /** Something changed in channel [cid] (a message, a reaction, a read mark, a request). */
    data class ChatEvent(val type: String, val cid: String, val message: Message? = null)

    /** The users of the backend stand-in, by id. */
    var userLookup: (String) -> User? = { null }

    private val channels = LinkedHashMap<String, Channel>()
    private val currentUserState = MutableStateFlow<User?>(null)
    private val eventFlow = MutableSharedFlow<ChatEvent>(extraBufferCapacity = 256)

    val currentUser: StateFlow<User?> = currentUserState
    val events: SharedFlow<ChatEvent> = eventFlow

    fun instance(): ChatClient = this

    @Synchronized
    fun reset(users: (String) -> User?) {
        userLookup = users
        channels.clear()
        currentUserState.value = null
    }

    fun connectUser(user: User) {
        currentUserState.value = user(user.id).copy(extraData = user.extraData)
    }

    fun disconnect() {
        currentUserState.value = null
    }

    fun user(id: String): User = userLookup(id)?.copy() ?: User(id = id, name = id)

    /** The channel [type]:[id], made with [memberIds] (and [name]) when it is new; a null id names it by its members. */
    @Synchronized
    fun getOrCreateChannel(type: String, id: String?, memberIds: List<String>, extraData: Map<String, Any> = emptyMap(), name: String = ""): Channel {
        val channelId = id?.takeIf { it.isNotEmpty() } ?: ("!members-" + memberIds.distinct().sorted().joinToString("-"))
        val cid = "$type:$channelId"
        val channel = channels.getOrPut(cid) {
            Channel(cid = cid, id = channelId, type = type, name = name, members = memberIds.distinct().map { Member(user(it)) },
                createdAt = Date(), extraData = extraData.toMutableMap())
        }
        return copyOf(channel, currentUserState.value?.id, Int.MAX_VALUE)
    }

    @Synchronized
    fun channel(cid: String, messageLimit: Int = Int.MAX_VALUE): Channel? =
        channels[cid]?.let { copyOf(it, currentUserState.value?.id, messageLimit) }

    /** The channels [memberId] belongs to, newest message first, [limit] from [offset]. */
    @Synchronized
    fun queryChannels(memberId: String, offset: Int, limit: Int, messageLimit: Int = 1): List<Channel> =
        channels.values.filter { ch -> ch.members.any { it.user.id == memberId } }
            .sortedByDescending { (it.lastMessageAt ?: it.createdAt)?.time ?: 0L }
            .drop(offset).take(limit)
            .map { copyOf(it, memberId, messageLimit) }

    /** Up to [limit] messages of [cid], oldest first, all older than [beforeId] when it is given. */
    @Synchronized
    fun queryMessages(cid: String, limit: Int, beforeId: String? = null): List<Message> {
        val all = channels[cid]?.messages ?: return emptyList()
        val end = beforeId?.let { id -> all.indexOfFirst { it.id == id } }?.takeIf { it >= 0 } ?: all.size
        return all.subList((end - limit).coerceAtLeast(0), end).map { copyOf(it) }
    }

    /** Stores [message] from its user in [cid]; the answer is the stored copy (synced). */
    @Synchronized
    fun sendMessage(cid: String, message: Message): Message {
        val channel = channels[cid] ?: throw IllegalStateException("no channel $cid")
        val stored = copyOf(message).apply {
            id = message.id.ifEmpty { UUID.randomUUID().toString() }
            this.cid = cid
            user = user(message.user.id)
            createdAt = message.createdAt ?: Date()
            syncStatus = SyncStatus.COMPLETED
        }
        channel.messages = channel.messages.filter { it.id != stored.id } + stored
        channel.lastMessageAt = maxOf(channel.lastMessageAt ?: Date(0), stored.createdAt!!)
        // A sender has read their own channel up to their message.
        markReadLocked(channel, stored.user.id, stored.createdAt!!)
        // Answering a pending request accepts it.
        if (channel.extraData["requestStatus"] == "pending" && channel.extraData["requester"] != stored.user.id) {
            channel.extraData["requestStatus"] = "accepted"
        }
        eventFlow.tryEmit(ChatEvent("message.new", cid, copyOf(stored)))
        return copyOf(stored)
    }

    @Synchronized
    fun sendReaction(cid: String, messageId: String, type: String, userId: String) {
        val message = channels[cid]?.messages?.firstOrNull { it.id == messageId } ?: return
        message.latestReactions.removeAll { it.user?.id == userId && it.type == type }
        message.latestReactions.add(Reaction(messageId, type, user(userId), Date()))
        message.reactionCounts = message.latestReactions.groupingBy { it.type }.eachCount().toMutableMap()
        eventFlow.tryEmit(ChatEvent("reaction.new", cid, copyOf(message)))
    }

    /** [userId] has read [cid] up to now. */
    @Synchronized
    fun markRead(cid: String, userId: String) {
        val channel = channels[cid] ?: return
        markReadLocked(channel, userId, Date())
        eventFlow.tryEmit(ChatEvent("message.read", cid))
    }

    private fun markReadLocked(channel: Channel, userId: String, at: Date) {
        channel.read = channel.read.filter { it.user.id != userId } + ChannelUserRead(user(userId), at)
    }

    /** Sets a field of the channel's data (a request's status). */
    @Synchronized
    fun setChannelData(cid: String, key: String, value: Any) {
        channels[cid]?.extraData?.set(key, value)
        eventFlow.tryEmit(ChatEvent("channel.updated", cid))
    }

    /** Messages of others that [userId] has not read, over all their channels. */
    @Synchronized
    fun totalUnread(userId: String): Int =
        channels.values.filter { ch -> ch.members.any { it.user.id == userId } }.sumOf { unread(it, userId) }

    /** Messages of others that [userId] has not read in [channel]. */
    private fun unread(channel: Channel, userId: String?): Int {
        val lastRead = channel.read.firstOrNull { it.user.id == userId }?.lastRead?.time ?: -1L
        return channel.messages.count { it.user.id != userId && (it.createdAt?.time ?: 0L) > lastRead }
    }

    private fun copyOf(message: Message): Message = message.copy(
        attachments = message.attachments.map { it.copy(extraData = it.extraData.toMutableMap()) }.toMutableList(),
        reactionCounts = message.reactionCounts.toMutableMap(),
        latestReactions = message.latestReactions.toMutableList(),
        extraData = message.extraData.toMutableMap(),
    )

    private fun copyOf(channel: Channel, userId: String?, messageLimit: Int): Channel = channel.copy(
        messages = channel.messages.takeLast(messageLimit).map { copyOf(it) },
        read = channel.read.toList(),
        unreadCount = unread(channel, userId),
        extraData = channel.extraData.toMutableMap(),
    )
}
