/*
 * Robolectric tests of sending and showing messages in the chat with u2. Each test signs in and
 * opens the chat through openChat. It then acts either through the screen's input and send view,
 * or directly through ChatClient as the other user. It waits for the ChatItem rows, the shownTexts
 * of the laid-out list or a Compose node to reflect the change. The award test turns
 * ShadowChoreographer frames on itself before checking the Compose-drawn row.
 */
package pdb.app.chat

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.User
import io.getstream.chat.android.client.utils.SyncStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import pdb.app.testing.StandInRule
import pdb.app.testing.waitUntil
import unnamed.ChatItem

@RunWith(RobolectricTestRunner::class)
class ChatScreenTest {
    @get:Rule
    val standIn = StandInRule()

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun aSentMessageShowsAsPendingThenAsSentAndReachesTheOtherUser() {
        standIn.signIn("alice")
        val chat = openChat(userId = "u2")
        assertTrue(chat.shownTexts().contains("How was the hike?"))
        chat.input.setText("See you Sunday")
        // The chat service is held until the pending message is seen, so it can't be sent first.
        synchronized(ChatClient) {
            chat.findViewById<android.view.View>(pdb.app.R.id.chatSend)!!.performClick()
            val pending = chat.messageItems().last()
            assertEquals("See you Sunday", pending.message.text)
            // While the lock is held, the message is already the last row, marked IN_PROGRESS and
            // labelled Sending…
            assertEquals(SyncStatus.IN_PROGRESS, pending.syncStatus)
            assertTrue(chat.shownTexts().contains("Sending…"))
        }
        // Once the lock is released the send can finish, and the same last row moves to COMPLETED.
        waitUntil { chat.messageItems().last().syncStatus == SyncStatus.COMPLETED }
        assertTrue(chat.shownTexts().contains("Sent"))
        // Reading the message back from the chat service shows it was stored under u1, the
        // signed-in sender.
        assertEquals("u1", ChatClient.queryMessages(chat.viewModel.cid!!, 10).last { it.text == "See you Sunday" }.user.id)
    }

    @Test
    fun theOtherUsersMessageReactionAndReadMarkShow() {
        standIn.signIn("alice")
        val chat = openChat(userId = "u2")
        val cid = chat.viewModel.cid!!
        // The last message u1 sent in the seeded chat is the one that later gets the reaction and
        // the read mark.
        val mine = ChatClient.queryMessages(cid, 10).last { it.user.id == "u1" }
        sendAs("u2", cid, "Back home now")
        waitUntil { chat.shownTexts().contains("Back home now") }
        // The reaction and the read mark are made as u2 through ChatClient, not through the
        // screen.
        ChatClient.sendReaction(cid, mine.id, "love", "u2")
        waitUntil { chat.shownTexts().any { it.contains("❤️") } }
        ChatClient.markRead(cid, "u2")
        waitUntil { chat.messageItems().first { it.message.id == mine.id }.readBy?.id == "u2" }
        assertTrue(chat.shownTexts().contains("Read"))
    }

    @Test
    fun anAwardTheUserSentNamesItsRecipient() {
        standIn.signIn("alice")
        val chat = openChat(userId = "u2")
        ShadowChoreographer.setPaused(false) // the award row is drawn by Compose
        val award = mapOf("id" to "rose", "name" to "Rose")
        // The award is a message with no text: only extraData with customType awardMessage, the
        // receiver fields and an award map.
        ChatClient.sendMessage(chat.viewModel.cid!!, Message(user = User(id = "u1"),
            extraData = mutableMapOf("customType" to "awardMessage", "receiverId" to "u2", "receiverName" to "bob", "award" to award)))
        waitUntil { chat.rows().any { it is ChatItem.MessageItem && it.containerStyle == 5 } }
        chat.shownTexts() // lays the rows out, so the award row composes
        compose.onNodeWithText("Sent to bob").assertExists()
    }

    @Test
    fun anEmptyMessageIsNotSent() {
        standIn.signIn("alice")
        val chat = openChat(userId = "u2")
        val before = chat.messageItems().size
        // Input of whitespace only must be treated as empty.
        chat.input.setText("   ")
        chat.findViewById<android.view.View>(pdb.app.R.id.chatSend)!!.performClick()
        assertEquals(before, chat.messageItems().size)
        // The seeded chat holds three messages, so a count still at 3 shows nothing reached the
        // chat service.
        assertEquals(3, ChatClient.queryMessages(chat.viewModel.cid!!, 10).size)
        assertEquals("Type a message first", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun olderMessagesLoadAtTheTop() {
        standIn.signIn("dave")
        val cid = ChatClient.getOrCreateChannel("messaging", null, listOf("u4", "u2")).cid
        val start = System.currentTimeMillis() - 3_600_000
        // Sends 35 messages one second apart, all about an hour old, which is more than the first
        // page holds: 30 show, with a LoadingOlder row on top.
        repeat(35) { sendAs("u2", cid, "m$it", java.util.Date(start + it * 1000L)) }
        val chat = openChat(userId = "u2")
        assertEquals(30, chat.messageItems().size)
        assertTrue(chat.rows().first() is ChatItem.LoadingOlder)
        assertTrue(chat.shownTexts().contains("Load older messages"))
        // Loading is triggered on the view model directly, not by tapping the Load older messages
        // row.
        chat.viewModel.loadOlder()
        waitUntil { chat.messageItems().size == 35 }
        // After the load the oldest message, m0, comes first and the LoadingOlder row is gone,
        // since nothing older is left.
        assertEquals("m0", chat.messageItems().first().message.text)
        assertFalse(chat.rows().any { it is ChatItem.LoadingOlder })
    }
}
