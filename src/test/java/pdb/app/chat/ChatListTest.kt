/*
 * Robolectric tests of the chat list that ChatActivity builds. Each test signs in, seeds channels
 * and messages with ChatClient and sendAs, and opens the screen with openChat. It then checks the
 * ChatItem rows, or the texts that shownTexts collects from the laid-out list. Request banners
 * depend on the channel's requester and requestStatus extra data and on whether the signed-in user
 * is premium. The group test follows one tap path: a message avatar opens the user card, follow
 * and unfollow change the backend, and the card's avatar opens the profile screen.
 */
package pdb.app.chat

import android.app.Application
import android.view.View
import android.view.ViewGroup
import io.getstream.chat.android.client.ChatClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pdb.app.billing.BillingSubscriberFragment
import pdb.app.billing.PremiumChatRequest
import pdb.app.chat.groups.ChatUserCardSheet
import pdb.app.chat.message.holder.EmojiActionBannerView
import pdb.app.chat.widgets.ChatUserPopupView
import pdb.app.common.UserContext
import pdb.app.testing.StandInRule
import pdb.app.testing.launchResolved
import pdb.app.testing.waitUntil
import pdb.app.user.UserProfileFragment
import pdb.app.user.texts
import unnamed.AdLoadState
import unnamed.ChatItem
import unnamed.appContext
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ChatListTest {
    @get:Rule
    val standIn = StandInRule(pauseFrames = false)

    @Test
    fun dateSeparatorsSenderGroupsAndTheReadMark() {
        standIn.signIn("dave")
        // Ten o'clock two days ago puts a1 through b2 on an earlier day than c1, which is sent
        // now, so the list gets two time labels.
        val cid = ChatClient.getOrCreateChannel("messaging", null, listOf("u4", "u2")).cid
        val twoDaysAgo = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, -2)
            set(Calendar.HOUR_OF_DAY, 10)
        }.timeInMillis
        // a1 and a2 come from the same sender one minute apart and group together. b1 starts a
        // group because its sender changes. b2 at +720_000 ms is ten minutes after b1, over the
        // 5-minute gap, so it also starts one.
        sendAs("u2", cid, "a1", Date(twoDaysAgo))
        sendAs("u2", cid, "a2", Date(twoDaysAgo + 60_000))
        sendAs("u4", cid, "b1", Date(twoDaysAgo + 120_000))
        sendAs("u4", cid, "b2", Date(twoDaysAgo + 720_000))
        sendAs("u2", cid, "c1")
        val chat = openChat(userId = "u2")
        // Keeping only time labels and messages stops banners or loading rows from shifting the
        // expected order.
        val rows = chat.rows().filter { it is ChatItem.TimeLabel || it is ChatItem.MessageItem }
        assertEquals(listOf("time", "a1", "a2", "b1", "b2", "time", "c1"),
            rows.map { if (it is ChatItem.MessageItem) it.message.text else "time" })
        // A new sender or a gap over 5 minutes starts a group.
        assertEquals(listOf(true, false, true, true, true), chat.messageItems().map { it.isFirstInGroup })
        // bob read up to his last message: only the newest of mine before it carries the mark.
        assertEquals(listOf(null, "u2"), chat.messageItems().filter { it.isMine }.map { it.readBy?.id })
    }

    /**
     * Uses the backend state's own signIn rather than standIn.signIn, so the app session stays as
     * the test set it. It creates a pending request channel with requester u1 and posts its first
     * message as u1.
     */
    private fun requestFromAliceToDave(): String {
        standIn.backend.state.signIn("dave")
        val cid = ChatClient.getOrCreateChannel("messaging", null, listOf("u1", "u4"),
            mapOf("requester" to "u1", "requestStatus" to "pending")).cid
        sendAs("u1", cid, "Hi dave")
        return cid
    }

    @Test
    fun aSentRequestShowsTheUpgradeBannerToANonPremiumUserAndItOpensThePaywall() {
        standIn.signIn("alice")
        requestFromAliceToDave()
        // The session user is u1, the requester, so the banner is the SentReq kind; u4 is the
        // recipient.
        val chat = openChat(userId = "u4")
        val banner = chat.rows().filterIsInstance<ChatItem.Banner>().single()
        assertEquals(ChatItem.Banner.Type.SentReq, banner.type)
        assertTrue(chat.shownTexts().contains("UPGRADE NOW"))
        (0 until chat.list.childCount).map { chat.list.getChildAt(it) }.filterIsInstance<EmojiActionBannerView>().single().actionView.performClick()
        // Runs the queued show transaction so the paywall can be found by its tag at once.
        chat.supportFragmentManager.executePendingTransactions()
        val paywall = chat.supportFragmentManager.findFragmentByTag(BillingSubscriberFragment.TAG) as BillingSubscriberFragment
        // The paywall must be opened with a PremiumChatRequest under the request argument.
        assertTrue(paywall.requireArguments().getSerializable("request") is PremiumChatRequest)
    }

    @Test
    fun aPremiumUserGetsNoUpgradeBanner() {
        standIn.signIn("alice")
        standIn.backend.state.user("u1").addProperty("isPremium", true)
        // Reloads the user info so the client sees the isPremium value set on the backend before
        // the chat opens.
        runBlocking { UserContext.current().loadUserInfo() }
        requestFromAliceToDave()
        val chat = openChat(userId = "u4")
        assertTrue(chat.rows().none { it is ChatItem.Banner })
        assertTrue(chat.shownTexts().none { it == "UPGRADE NOW" })
    }

    @Test
    fun aReceivedRequestShowsItsBannerWithoutAButton() {
        standIn.signIn("alice")
        // No channel is seeded here, so the received request from u3 has to come from the
        // backend's initial state.
        val chat = openChat(userId = "u3")
        val banner = chat.rows().filterIsInstance<ChatItem.Banner>().single()
        assertEquals(ChatItem.Banner.Type.ReceivedReq, banner.type)
        assertNull(banner.button)
    }

    @Test
    fun aGroupMembersAvatarOpensTheirCardFollowShowsOnItAndTheServerAndItsAvatarOpensTheirProfile() {
        standIn.signIn("alice")
        ChatClient.getOrCreateChannel("group", "g1", listOf("u1", "u2", "u3"))
        sendAs("u2", "group:g1", "Welcome all")
        val chat = openChat(type = "group", channelId = "g1")
        // Called only to lay the list out, so the avatar view exists.
        chat.shownTexts()
        // Takes the first visible avatar in the laid-out list; the only message seeded here is
        // u2's.
        val avatar = findVisible(chat.list, pdb.app.R.id.chatMsgAvatarView)!!
        avatar.performClick()
        waitUntil { chat.supportFragmentManager.findFragmentByTag("ChatUserCardSheet")?.view != null }
        val sheet = chat.supportFragmentManager.findFragmentByTag("ChatUserCardSheet") as ChatUserCardSheet
        val card = (sheet.requireView() as ViewGroup).getChildAt(0) as ChatUserPopupView
        // The card loads its user asynchronously, and the name can be read only once loadState is
        // SUCCESS.
        waitUntil { card.state.loadState == AdLoadState.SUCCESS }
        assertEquals("bob", card.state.user?.name())
        // Each follow click must change both the backend's follow set for u1 and the card's
        // followStatus: first to following, then back to none.
        card.onFollowClick!!.invoke()
        waitUntil { standIn.backend.state.follows["u1"]?.contains("u2") == true }
        waitUntil { card.state.user?.followStatus() == "following" }
        card.onFollowClick!!.invoke()
        waitUntil { standIn.backend.state.follows["u1"]?.contains("u2") == false && card.state.user?.followStatus() == "none" }
        card.onAvatarClick!!.invoke()
        // The avatar click starts an activity, and launchResolved builds the screen that intent
        // resolves to.
        val profile = launchResolved(shadowOf(appContext() as Application).nextStartedActivity)
        // A lambda, so the fragment is looked up afresh on each wait and not captured before the
        // profile screen has added it.
        val tab = { profile.supportFragmentManager.fragments.filterIsInstance<UserProfileFragment>().single() }
        waitUntil { tab().view?.texts()?.contains("Summit reached") == true }
        assertEquals("bob", tab().binding.tvName.text.toString())
    }

    /**
     * Depth-first search for the first view with this id whose own visibility is VISIBLE. Parents
     * are not checked, so a visible view inside a hidden group still matches.
     */
    private fun findVisible(v: View, id: Int): View? {
        if (v.id == id && v.visibility == View.VISIBLE) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findVisible(v.getChildAt(i), id)?.let { return it }
        return null
    }
}
