/*
 * Robolectric tests for InboxV2Fragment and the chats it opens, backed by StandInRule's backend
 * and the Stream ChatClient. openInbox adds the fragment to a plain activity and waits until both
 * the chat list and the new-chats row have items, so each test starts from loaded lists. Row
 * content is read through texts(), which lays a RecyclerView out at a fixed size and collects
 * visible TextView texts in view order. A click on a row is checked through the Intent the shadow
 * application records. Later tests add chats or messages through ChatClient and sendAs to check
 * order, badges and reloads.
 */
package pdb.app.inbox

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.models.Attachment
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pdb.app.chat.ChatActivity
import pdb.app.chat.instant.InstantChatClient
import pdb.app.chat.openChat
import pdb.app.chat.sendAs
import pdb.app.chat.shownTexts
import pdb.app.common.UserContext
import pdb.app.testing.StandInRule
import pdb.app.testing.waitUntil
import unnamed.InboxItem
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class InboxTest {
    @get:Rule
    val standIn = StandInRule(pauseFrames = false)

    /** The inbox tab as the home screen creates it, in a plain FragmentActivity. */
    private fun openInbox(): InboxV2Fragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val inbox = InboxV2Fragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, inbox).commitNow()
        // Returns only once both adapters hold items, so callers always see loaded lists.
        waitUntil { inbox.channelsAdapter.itemCount > 0 && inbox.newChatsAdapter.itemCount > 0 }
        return inbox
    }

    private fun RecyclerView.texts(): List<String> {
        // A RecyclerView creates child views only after measure and layout; 1080 by 4000 pixels is
        // tall enough for the rows these tests read.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        val out = mutableListOf<String>()
        fun walk(v: View) {
            // Views that are not VISIBLE are skipped along with their subtrees, and empty texts
            // are left out, so the list holds only readable text.
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotEmpty()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        for (i in 0 until childCount) walk(getChildAt(i))
        return out
    }

    @Test
    fun chatsAreListedWithTheirLastMessageAndUnreadCount() {
        standIn.signIn("alice")
        val inbox = openInbox()
        // Alice's one chat shows the other member's name, the last message and an unread count of
        // 1.
        assertEquals(listOf("bob", "How was the hike?", "1"), inbox.channelList.texts())
        assertEquals("carol", (inbox.newChatsAdapter.currentList.first() as InboxItem.Request).name)
    }

    @Test
    fun tappingAChatOpensIt() {
        standIn.signIn("alice")
        val inbox = openInbox()
        // Lays the list out first; without that, getChildAt(0) has no row to click.
        inbox.channelList.texts()
        inbox.channelList.getChildAt(0).performClick()
        val opened = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, opened.component!!.className)
        assertEquals(inbox.channelsAdapter.channels.first().id, opened.getStringExtra("channelId"))
        assertEquals("u2", opened.getStringExtra("userId"))
    }

    @Test
    fun aGroupChatShowsItsOwnNameInItsRowAndTitle() {
        standIn.signIn("bob")
        val inbox = openInbox()
        val texts = inbox.channelList.texts()
        // A group row shows the group's name in place of a member name such as carol.
        assertTrue("Board game night" in texts && "carol" !in texts)
        // The child index matches the adapter position here because texts() laid all rows out from
        // the top.
        inbox.channelList.getChildAt(inbox.channelsAdapter.channels.indexOfFirst { it.type == "group" }).performClick()
        val opened = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        // A group chat is opened without a userId extra.
        assertNull(opened.getStringExtra("userId"))
        val chat = Robolectric.buildActivity(ChatActivity::class.java, opened).setup().get()
        // ChatActivity is built from the recorded Intent and must take its title from the group.
        waitUntil { chat.requireViewById<TextView>(pdb.app.R.id.chatTitle).text == "Board game night" }
    }

    @Test
    fun theBadgeCountsUnreadMessagesAndANewMessageMovesItsChatToTheTop() {
        standIn.signIn("alice")
        // Signs dave in on the backend state directly, not through standIn.signIn, so u4 exists
        // while the app session stays with alice.
        standIn.backend.state.signIn("dave")
        val cid = ChatClient.getOrCreateChannel("messaging", null, listOf("u1", "u4")).cid
        // Dated three hours back (3 × 3,600,000 ms) so that this chat starts below bob's.
        sendAs("u4", cid, "Long time", Date(System.currentTimeMillis() - 3 * 3_600_000))
        val inbox = openInbox()
        assertEquals(listOf("bob", "dave"), inbox.channelsAdapter.channels.map { ch -> ch.members.first { it.user.id != "u1" }.user.name })
        val badges = UserContext.current().badgeManager
        // At least two unread: bob's one plus dave's first message.
        waitUntil { badges.badges().count(InstantChatClient.INBOX_BADGE) >= 2 }
        sendAs("u4", cid, "Are you around?")
        // The new message moves dave's chat to position 0.
        waitUntil { inbox.channelsAdapter.channels.first().cid == cid }
        assertEquals(listOf("dave", "Are you around?"), inbox.channelList.texts().take(2))
    }

    @Test
    fun eachNewChatsItemBinds() {
        standIn.signIn("alice")
        val inbox = openInbox()
        // The new-chats row is the first child of the fragment's root view.
        val row = (inbox.requireView() as ViewGroup).getChildAt(0) as RecyclerView
        assertEquals(listOf("1", "😼", "Contacts", "🐣", "???", "Bubbling", "Meet someone new"), row.texts())
    }

    @Test
    fun reselectingTheTabGoesBackToTheTopAndReloads() {
        standIn.signIn("alice")
        standIn.backend.state.signIn("dave")
        val inbox = openInbox()
        // A chat made without a message sends no event: only the reselect shows it.
        ChatClient.getOrCreateChannel("messaging", null, listOf("u1", "u4"))
        inbox.onTabReselected()
        // The count reaches 2 only once the reselect has reloaded the list.
        waitUntil { inbox.channelsAdapter.itemCount == 2 }
        // The chat just made sorts first after the reload.
        assertEquals("dave", inbox.channelsAdapter.channels.first().members.first { it.user.id != "u1" }.user.name)
    }

    @Test
    fun aSharedBoardShowsTheBoardCardInTheChat() {
        standIn.signIn("alice")
        // The direct messaging chat between u1 and u2, given by its full cid.
        val cid = "messaging:!members-u1-u2"
        // The board attachment carries id, name and memberCount in extraData; a count of 1200 is
        // shown as "1.2K members".
        ChatClient.sendMessage(cid, Message(text = "Join us", user = User(id = "u2"), attachments = mutableListOf(
            Attachment(type = "board", extraData = mutableMapOf("id" to "b1", "name" to "Hiking club", "memberCount" to 1200)))))
        val chat = openChat(userId = "u2")
        val texts = chat.shownTexts()
        assertTrue(texts.contains("Hiking club"))
        assertTrue(texts.contains("1.2K members"))
    }
}
