/*
 * Robolectric tests of HomeActivity that run against standIn, whose backend holds seeded server
 * state and counts requests. Each test signs a user in, usually saves the start tab under the
 * MainTabID key, builds the activity through launch, then polls with waitUntil until the shown
 * fragment, badge or backend state matches. pagerShows is how the tests tell which tab is up. The
 * tests cover tab choice, badges, back-to-exit timing, sending the location once, onboarding
 * routing and process-lifecycle cleanup.
 */
package pdb.app

import android.Manifest
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import io.getstream.chat.android.client.ChatClient
import pdb.app.base.router.Router
import pdb.app.chat.sendAs
import pdb.app.community.HomeCommunityTab
import pdb.app.inbox.InboxV2Fragment
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import pdb.app.onboarding.OnboardingActivity
import pdb.app.repo.irl.IRLStoryUpload
import pdb.app.repo.irl.irlCall
import pdb.app.repo.auth.OnBoarding
import pdb.app.testing.StandInRule
import pdb.app.testing.idleFor
import pdb.app.testing.waitUntil
import pdb.app.user.UserProfileFragment
import pdb.app.user.irl.feed.HomeFeedsFragment
import unnamed.EventBus
import unnamed.KVStore
import unnamed.OnboardingDoneEvent
import unnamed.appContext
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    @get:Rule
    val standIn = StandInRule()

    private val app get() = appContext() as Application

    /**
     * Drops the seed's paid offer before every start. setup() then takes the activity through
     * create, start and resume, and launch returns only once some fragment is visible.
     */
    private fun launch(intent: Intent? = null): HomeActivity {
        standIn.backend.state.seed.getAsJsonObject("paid").remove("offer") // the offer sheet is BillingTest's
        val controller = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        return controller.get().also { home -> waitUntil { home.pagerShows() != null } }
    }

    /**
     * The first fragment that is both visible and not hidden counts as the shown tab. The result
     * is null until a tab's fragment is attached.
     */
    private fun HomeActivity.pagerShows() = supportFragmentManager.fragments.firstOrNull { it.isVisible && !it.isHidden }

    @Test
    fun aSignedInUserSeesTheTabBarAndTheSavedTab() {
        standIn.signIn("alice")
        KVStore.putString("MainTabID", "user")
        val home = launch()
        // With MainTabID saved as user, the nav view is expected to hold five children, the
        // profile fragment is shown and the user id is selected.
        assertEquals(5, home.requireBinding.homeBottomNavView.childCount)
        assertTrue(home.pagerShows() is UserProfileFragment)
        assertEquals(R.id.user, home.requireBinding.homeBottomNavView.selectedId)
    }

    @Test
    fun tappingATabShowsItsFragment() {
        standIn.signIn("alice")
        KVStore.putString("MainTabID", "user")
        val home = launch()
        // Clicking the inbox icon view must switch the page and also move the nav selection to
        // that same id.
        home.findViewById<android.view.View>(R.id.inboxTabIcon)!!.performClick()
        assertTrue(home.pagerShows() is InboxV2Fragment)
        assertEquals(R.id.inboxTabIcon, home.requireBinding.homeBottomNavView.selectedId)
    }

    @Test
    fun aNewUserLandsOnCommunityAtEveryStart() {
        standIn.signIn("newcomer")
        // No tab is saved for the newcomer, yet HomeCommunityTab must come up.
        val home = launch()
        waitUntil { home.pagerShows() is HomeCommunityTab }
        // A later start: the user info is in already, and the start tab has no view when it is selected.
        val again = launch()
        waitUntil { again.pagerShows() is HomeCommunityTab }
    }

    @Test
    fun aSavedIrlTabShowsOnceItsCellArrives() {
        standIn.signIn("alice")
        KVStore.putString("MainTabID", "irl")
        val home = launch()
        // The IRL fragment arrives after launch returns, so the check polls instead of asserting
        // at once.
        waitUntil { home.pagerShows() is HomeFeedsFragment }
        assertEquals(R.id.irlTabIcon, home.requireBinding.homeBottomNavView.selectedId)
    }

    @Test
    fun theMeTabShowsTheOpenCheckInAndTheInboxBadgeRisesOnANewMessage() {
        standIn.signIn("alice")
        KVStore.putString("MainTabID", "user")
        val navBar = launch().requireBinding.homeBottomNavView
        // Reads the unread total before any message, so the expected inbox badge is that number
        // plus one. The user badge count of 1 is the open check-in.
        val unread = ChatClient.totalUnread("u1")
        waitUntil { navBar.badgeOf(R.id.user)?.count == 1 && navBar.badgeOf(R.id.inboxTabIcon)?.count == unread }
        // A message from u2 into the u1 and u2 messaging channel must raise the inbox badge by
        // exactly one.
        sendAs("u2", ChatClient.getOrCreateChannel("messaging", null, listOf("u1", "u2")).cid, "Still there?")
        waitUntil { navBar.badgeOf(R.id.inboxTabIcon)?.count == unread + 1 }
    }

    @Test
    fun aClosedHomeLeavesNoChatReconnectOnTheProcess() {
        standIn.signIn("alice")
        KVStore.putString("MainTabID", "user")
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // Counts the process lifecycle's observers before the activity exists. After destroy the
        // count must fall back to this value, so every observer the activity added is removed
        // again.
        val before = process.observerCount
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // The offer check's observer, then the chat reconnect's once the first frame has settled.
        waitUntil { process.observerCount == before + 2 }
        controller.pause().stop().destroy()
        assertEquals(before, process.observerCount)
    }

    @Test
    fun aLoggedOutStartRoutesToSignInAndFinishes() {
        // With no signIn call there is no session, so setup finishes the activity and starts an
        // intent whose action is Router.ACTION_LOGIN.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertTrue(home.isFinishing)
        assertEquals(Router.ACTION_LOGIN, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun anIntentWithATabIdSelectsThatTab() {
        standIn.signIn("alice")
        KVStore.putString("MainTabID", "user")
        // The tabId extra wins over the saved user tab, so the inbox fragment is the one shown.
        val home = launch(Intent(app, HomeActivity::class.java).putExtra("tabId", R.id.inboxTabIcon))
        waitUntil { home.pagerShows() is InboxV2Fragment }
    }

    @Test
    fun backTwiceWithinTwoSecondsCloses() {
        standIn.signIn("alice")
        KVStore.putString("MainTabID", "user")
        val home = launch()
        // Advances 2500 ms before the first press, which only shows the press-again toast. The
        // second press comes 1500 ms later, inside two seconds, and finishes the activity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(2500, TimeUnit.MILLISECONDS)
        home.onBackPressed()
        assertEquals(app.getString(R.string.home_press_again_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun theFirstLocationFixIsSentOnce() {
        standIn.signIn("bob")
        KVStore.putString("MainTabID", "user")
        // Location fixes reach the activity only with the fine location permission granted and the
        // GPS provider enabled.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val home = launch()
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 40.7; longitude = -74.0; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos() }
        shadowOf(manager).simulateLocation(fix)
        // Waits until the backend stores a location under u2, the id bob is signed in as here, and
        // then records the request count.
        waitUntil { standIn.backend.state.locations["u2"] != null }
        val sent = standIn.backend.requestCount()
        // A second fix at latitude 41.0 must send nothing more, so the stored latitude stays 40.7
        // and the request count is unchanged.
        shadowOf(manager).simulateLocation(Location(fix).apply { latitude = 41.0 })
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(40.7, standIn.backend.state.locations["u2"]!!["latitude"].asDouble, 0.0)
        assertNotNull(home)
        assertEquals(sent, standIn.backend.requestCount())
    }

    @Test
    fun aUserWithPendingOnboardingGetsIt() {
        // Resets OnBoarding's shared flags, which outlive a single test, so an earlier test cannot
        // leave onboarding marked as running.
        OnBoarding.isOnBoardingProcessing = false
        OnBoarding.inOnBoardingList.clear()
        standIn.signIn("newcomer")
        KVStore.putString("MainTabID", "user")
        launch()
        var started: Intent? = null
        // Drains started intents until one for OnboardingActivity appears, keeping it once found.
        // The next assert checks that no second onboarding start follows it.
        waitUntil { started = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == OnboardingActivity::class.java.name } ?: started; started != null }
        assertNull(shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == OnboardingActivity::class.java.name })
        // Posting OnboardingDoneEvent must clear the processing flag.
        EventBus.post(OnboardingDoneEvent())
        waitUntil { !OnBoarding.isOnBoardingProcessing }
    }

    @Test
    fun anIrlUserWhoseStoryIsUpStartsOnHomeAgain() {
        OnBoarding.isOnBoardingProcessing = false
        OnBoarding.inOnBoardingList.clear()
        val session = standIn.signIn("irlnewbie")
        // Onboarding ended through CREATE NOW with only the IRL step left; the story editor uploads the story.
        standIn.backend.state.user(session.userId).add("onboarding", JsonObject().apply { addProperty("needIRLRecording", true) })
        // Uploads the story before launch. With the story up, home must not resume onboarding,
        // even though the user's onboarding data still says needIRLRecording.
        runBlocking { irlCall { uploadStory(IRLStoryUpload(null, "eA==", null, ignoreNoFace = true)) } }
        KVStore.putString("MainTabID", "user")
        launch()
        waitUntil { session.userInfo.value != null }
        // Gives any onboarding start 100 ms after the user info arrives, before asserting that
        // none began.
        idleFor(100)
        assertFalse(OnBoarding.isOnBoardingProcessing)
    }
}
