package pdb.app.user.irl.feed

import android.app.Application
import android.view.View
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pdb.app.billing.BillingSubscriberFragment
import pdb.app.billing.Premium100VisibleRequest
import pdb.app.billing.PremiumLinkRequest
import pdb.app.billing.PremiumUnlimitedRewinds
import pdb.app.common.UserContext
import pdb.app.fundation.ActionAlertSheet
import pdb.app.repo.irl.IRLTrack
import pdb.app.repo.user.RelationshipStatus
import pdb.app.testing.StandInRule
import pdb.app.base.R as BaseR
import pdb.app.testing.idleFor
import pdb.app.testing.launchResolved
import pdb.app.testing.waitUntil
import pdb.app.user.irl.IRLSwipeGuideView
import unnamed.KVStore
import unnamed.appContext
import unnamed.audioPlayer

@RunWith(RobolectricTestRunner::class)
class HomeFeedsFragmentTest {
    @get:Rule
    val standIn = StandInRule()

    /**
     * Set by openFeed, so tests that read the paywall, sheets or fragment results must call
     * openFeed first.
     */
    private lateinit var activity: FragmentActivity

    /** Opens the IRL tab for [name] as the home screen does, and waits for the feed. */
    private fun openFeed(name: String = "alice"): HomeFeedsFragment {
        standIn.signIn(name)
        runBlocking { UserContext.current().loadUserInfo() }
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = HomeFeedsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // currentViewHolder is non-null only once the pager has bound the shown page, which tests
        // read right after this returns.
        waitUntil { fragment.view != null && fragment.feedsAdapter.itemCount > 0 && fragment.currentViewHolder != null }
        return fragment
    }

    private fun HomeFeedsFragment.swipeTo(page: Int) {
        // Jumps without smooth scrolling; the wait holds until the bound holder matches the new
        // item, and the short idle lets page-change work run.
        binding.feedsPager.setCurrentItem(page, false)
        waitUntil { currentViewHolder?.bindingAdapterPosition == binding.feedsPager.currentItem }
        idleFor(50)
    }

    @Test
    fun profilesShowWithTheirNameAndChemistry() {
        val feed = openFeed()
        val info = feed.currentViewHolder!!.binding.playerUserInfoView.state!!
        assertEquals("bob", info.item!!.name())
        // alice INFJ and bob ENFP share two letters.
        assertEquals(50.0, info.item!!.compatibilityRelation()!!.chemistryValue, 0.0)
        val more = feed.currentViewHolder!!.binding.moreInfoView.state
        assertEquals("Park ranger", more.basicInfo.profession)
        assertEquals("Summit", more.themeSong.track!!.musicName)
        assertEquals(listOf("bob", "carol", "dave", "erin"), (0 until feed.feedsAdapter.itemCount).map { feed.feedsAdapter.profileAt(it)!!.user().name })
    }

    @Test
    fun aSwipeAdvancesAndMarksTheLastProfileViewed() {
        val feed = openFeed()
        feed.swipeTo(1)
        assertEquals("carol", feed.currentProfile!!.user().name)
        waitUntil { standIn.backend.state.irl.viewed["u1"]?.contains("u2") == true }
    }

    @Test
    fun storiesRunLongPressPausesThemATapToggles() {
        val stories = openFeed().currentViewHolder!!
        // Stories run as soon as the page opens; a long press pauses them and a single tap
        // resumes.
        assertTrue(stories.indicatorController.isRunning())
        stories.binding.playerTouchEventView.onLongPress!!()
        assertTrue(stories.indicatorController.isPaused())
        stories.binding.playerTouchEventView.onSingleTap!!()
        assertFalse(stories.indicatorController.isPaused())
    }

    @Test
    fun anUnpaidUserSwipingBackGetsThePaywall() {
        val feed = openFeed()
        feed.swipeTo(1)
        feed.swipeTo(0)
        // An unpaid swipe back from 1 to 0 is undone: the pager stays at 1, the swipe overlay
        // shows, and its primary action opens the paywall with an unlimited-rewinds request.
        assertEquals(1, feed.binding.feedsPager.currentItem)
        assertTrue(feed.binding.swipeOverlay.isShowing())
        feed.binding.swipeOverlay.tvPrimaryAction.performClick()
        activity.supportFragmentManager.executePendingTransactions()
        val paywall = activity.supportFragmentManager.findFragmentByTag(BillingSubscriberFragment.TAG) as BillingSubscriberFragment
        assertTrue(paywall.requireArguments().getSerializable("request") is PremiumUnlimitedRewinds)
    }

    @Test
    fun rewindingToAProfileWithAChatOpensThatChat() {
        val feed = openFeed()
        feed.swipeTo(1)
        feed.swipeTo(2)
        feed.swipeTo(1)
        // Rewinding from page 2 to page 1 reaches a profile alice already chats with, so the
        // overlay's action starts the chat with that channel id instead of the paywall.
        feed.binding.swipeOverlay.tvPrimaryAction.performClick()
        val opened = shadowOf(activity.application).nextStartedActivity
        assertEquals("pdb.app.chat.ChatActivity", opened.component!!.className)
        assertEquals("dm-u1-u3", opened.getStringExtra("channelId"))
    }

    @Test
    fun aUserTheSessionAllowsRewinds() {
        // Marking alice premium before openFeed signs her in lets the session allow rewinds, so
        // the pager returns to 0 with no overlay.
        standIn.backend.state.user("u1").addProperty("isPremium", true)
        val feed = openFeed()
        feed.swipeTo(1)
        feed.swipeTo(0)
        assertEquals(0, feed.binding.feedsPager.currentItem)
        assertFalse(feed.binding.swipeOverlay.isShowing())
    }

    @Test
    fun pastTheSeeMoreLimitTheNextProfileIsBlocked() {
        // alice has 1 story, under the limit of 3: she sees 1 profile, the next is blocked.
        val feed = openFeed()
        // Page 0 is always open; page 1 is past what alice's single story unlocks.
        assertFalse(feed.currentViewHolder!!.isBlocked())
        feed.swipeTo(1)
        assertTrue(feed.currentViewHolder!!.isBlocked())
    }

    @Test
    fun withStoriesUpToTheLimitNothingIsBlocked() {
        // bob's stories reach the limit, so his page 1 stays open.
        val feed = openFeed("bob")
        feed.swipeTo(1)
        assertFalse(feed.currentViewHolder!!.isBlocked())
    }

    @Test
    fun theSwipeGuideShowsUntilTheFirstSwipe() {
        val feed = openFeed()
        // The guide shows on a first visit and is removed by the first swipe, which also stores a
        // per-user done flag; a fresh fragment reads that flag and shows no guide.
        assertTrue(feed.guideView is IRLSwipeGuideView)
        feed.swipeTo(1)
        assertNull(feed.guideView)
        assertTrue(KVStore.getBoolean(UserContext.userKey("IRLSwipeGuideDone")))
        val again = HomeFeedsFragment()
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, again).commitNow()
        waitUntil { again.view != null && again.feedsAdapter.itemCount > 0 }
        assertNull(again.guideView)
    }

    @Test
    fun aPreferenceChangeReachesTheServerAndReloadsTheFeed() {
        val feed = openFeed()
        feed.binding.ivOptions.performClick()
        // The options button adds the preference sheet as a child fragment;
        // executePendingTransactions makes it findable at once.
        feed.childFragmentManager.executePendingTransactions()
        val prefs = feed.childFragmentManager.findFragmentByTag("IRLFeedPreference") as IRLFeedPreferenceFragment
        waitUntil { prefs.view != null && prefs.current().friends }
        (prefs.requireView().findViewById<pdb.app.base.wigets.ActionCell>(pdb.app.user.R.id.friendsAction)!!.trailingView as androidx.appcompat.widget.SwitchCompat).isChecked = false
        waitUntil { standIn.backend.state.irl.preference("u1")["friends"].asBoolean.not() && feed.feedsAdapter.itemCount == 3 }
        assertEquals(listOf("bob", "carol", "erin"), (0 until 3).map { feed.feedsAdapter.profileAt(it)!!.user().name })
    }

    @Test
    fun aLikeReachesTheServerAndMovesOn() {
        val feed = openFeed()
        // Liking bob (u2) stores the like and drops him from the feed: 4 profiles become 3, and
        // carol is current.
        feed.binding.ivReaction.performClick()
        waitUntil { standIn.backend.state.irl.liked["u1"]?.contains("u2") == true && feed.feedsAdapter.itemCount == 3 }
        assertEquals("carol", feed.currentProfile!!.user().name)
    }

    @Test
    fun pastTheFreeLikesTheUpgradeSheetsOkOpensThePaywall() {
        // Gives bob 20 earlier likes, x1 to x20, so his next like goes past the free ones and
        // shows the upgrade sheet instead.
        standIn.backend.state.irl.liked["u2"] = (1..20).map { "x$it" }.toMutableSet()
        standIn.backend.state.seed.getAsJsonObject("paid").remove("offer") // the offer sheet is BillingTest's
        val feed = openFeed("bob")
        feed.binding.ivReaction.performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("IRLLikeUpgradeSheet")?.view != null }
        activity.supportFragmentManager.findFragmentByTag("IRLLikeUpgradeSheet")!!.requireView().findViewById<View>(BaseR.id.common_ok)!!.performClick()
        // The sheet's OK starts the home screen with an intent; launching what the manifest
        // resolves shows the paywall with a link request, while bob stays unpaid.
        val home = launchResolved(shadowOf(appContext() as Application).nextStartedActivity)
        waitUntil { home.supportFragmentManager.findFragmentByTag(BillingSubscriberFragment.TAG) != null }
        val paywall = home.supportFragmentManager.findFragmentByTag(BillingSubscriberFragment.TAG)!!
        assertTrue(paywall.requireArguments().getSerializable("request") is PremiumLinkRequest)
        assertFalse(UserContext.isPremium())
    }

    @Test
    fun aReplyReachesTheServerAndTheNextOneAsksForPremium() {
        val feed = openFeed()
        feed.binding.ivReply.performClick()
        feed.binding.feedInputPanel.input.setText("Nice hike!")
        feed.binding.feedInputPanel.sendView.performClick()
        waitUntil { standIn.backend.state.irl.replies.any { it["text"].asString == "Nice hike!" } }
        feed.binding.feedInputPanel.input.setText("Again!")
        feed.binding.feedInputPanel.sendView.performClick()
        val fm = activity.supportFragmentManager
        waitUntil { fm.findFragmentByTag(ActionAlertSheet.TAG) != null }
        val sheet = fm.findFragmentByTag(ActionAlertSheet.TAG) as ActionAlertSheet
        sheet.choose(sheet.content!!.alertActions.first())
        fm.executePendingTransactions()
        assertTrue(fm.findFragmentByTag(BillingSubscriberFragment.TAG)!!.requireArguments().getSerializable("request") is Premium100VisibleRequest)
    }

    @Test
    fun theMeTimeOverlayFollowsTheRelationshipStatus() {
        val feed = openFeed()
        // RelationshipStatus(1) should bring up the me-time overlay and RelationshipStatus(0) hide
        // it, through session updates alone with no feed reload.
        UserContext.current().updateUserInfo { copy(relationshipStatus = RelationshipStatus(1)) }
        waitUntil { feed.overlayView?.isShowing() == true }
        UserContext.current().updateUserInfo { copy(relationshipStatus = RelationshipStatus(0)) }
        waitUntil { feed.overlayView?.isShowing() == false }
    }

    @Test
    fun theMuteButtonTurnsTheAudioPlayerOnAndOff() {
        val feed = openFeed()
        val track = feed.currentProfile!!.feed.track!!
        audioPlayer().play(track.url)
        assertTrue(audioPlayer().isPlaying(track.url))
        // Compares against the stored muted state rather than a fixed value, so the test holds
        // whether or not mute was left on before; two taps must restore it.
        val muted = IRLTrack.getVolumeMuted().value == true
        feed.binding.ivVolumeMute.performClick()
        assertEquals(!muted, audioPlayer().muted)
        feed.binding.ivVolumeMute.performClick()
        assertEquals(muted, audioPlayer().muted)
        // Stops the track so the shared audio player is not left playing.
        audioPlayer().stop(track.url)
    }

    @Test
    fun afterTwoPagesTheRelationGuideIsSentToTheHomeScreen() {
        val feed = openFeed()
        var result: android.os.Bundle? = null
        // The listener is registered before swiping; after the second page change a rect under
        // codee and a bitmap must arrive under irlRelationGuide.
        activity.supportFragmentManager.setFragmentResultListener("irlRelationGuide", activity) { _, bundle -> result = bundle }
        feed.swipeTo(1)
        feed.swipeTo(2)
        assertNotNull(result!!.getParcelable<android.graphics.Rect>("codee"))
        assertNotNull(result!!.getParcelable<android.graphics.Bitmap>("bitmap"))
    }
}
