/*
 * STAND-IN for the Stream chat SDK's model classes (stream-chat-android 5.x shape), which no Maven
 * repository serves here: only the fields the app reads, as mutable data classes. The in-memory
 * chat service that hands them out is io.getstream.chat.android.client.ChatClient.
 */
package io.getstream.chat.android.client.models

import io.getstream.chat.android.client.utils.SyncStatus
import java.util.Date

data class User(
    var id: String = "",
    var role: String = "",
    var name: String = "",
    var image: String = "",
    var banned: Boolean = false,
    var createdAt: Date? = null,
    var updatedAt: Date? = null,
    var lastActive: Date? = null,
    var extraData: MutableMap<String, Any> = mutableMapOf(),
)

data class Attachment(
    var type: String? = null,
    var text: String? = null,
    var title: String? = null,
    var titleLink: String? = null,
    var ogUrl: String? = null,
    var imageUrl: String? = null,
    var extraData: MutableMap<String, Any> = mutableMapOf(),
)

data class Reaction(
    var messageId: String = "",
    var type: String = "",
    var user: User? = null,
    var createdAt: Date? = null,
)

data class Message(
    var id: String = "",
    var cid: String = "",
    var text: String = "",
    var type: String = "regular",
    var user: User = User(),
    var attachments: MutableList<Attachment> = mutableListOf(),
    var reactionCounts: MutableMap<String, Int> = mutableMapOf(),
    var latestReactions: MutableList<Reaction> = mutableListOf(),
    var syncStatus: SyncStatus = SyncStatus.COMPLETED,
    var shadowed: Boolean = false,
    var replyCount: Int = 0,
    var createdAt: Date? = null,
    var createdLocallyAt: Date? = null,
    var deletedAt: Date? = null,
    var extraData: MutableMap<String, Any> = mutableMapOf(),
)

data class ChannelUserRead(var user: User, var lastRead: Date? = null)

data class Member(var user: User, var role: String? = null)

data class Channel(
    var cid: String = "",
    var id: String = "",
    var type: String = "",
    var name: String = "",
    var members: List<Member> = emptyList(),
    var messages: List<Message> = emptyList(),
    var read: List<ChannelUserRead> = emptyList(),
    var lastMessageAt: Date? = null,
    var createdAt: Date? = null,
    var unreadCount: Int? = null,
    var extraData: MutableMap<String, Any> = mutableMapOf(),
)
