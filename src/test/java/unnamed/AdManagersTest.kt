/*
 * Robolectric tests for the interstitial and rewarded ad managers, with results read from
 * MaxStandIn's load count, the ad it is showing and its fill switch. The activity helper signs
 * alice in, can mark her premium, and loads her user info before any manager is built. idle() runs
 * the main looper so that loads and callbacks posted there are delivered before the asserts.
 */
package unnamed

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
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
import pdb.app.testing.StandInRule
import stubs.applovin.MaxStandIn

@RunWith(RobolectricTestRunner::class)
class AdManagersTest {
    @get:Rule
    val standIn = StandInRule(pauseFrames = false)

    private fun activity(premium: Boolean): ComponentActivity {
        val session = standIn.signIn("alice")
        if (premium) standIn.backend.state.user(session.userId).addProperty("isPremium", true)
        // runBlocking makes sure isPremium has been read before a manager decides whether to load.
        kotlinx.coroutines.runBlocking { session.loadUserInfo() }
        return Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun noAdLoadsForAPremiumUser() {
        val activity = activity(premium = true)
        InterstitialAdManager(activity).requestAd(activity.lifecycle)
        RewardedAdManager(activity).preloadIfNoneReady()
        idle()
        // For a premium user, neither manager loads an ad or shows one.
        assertEquals(0, MaxStandIn.loads)
        assertNull(MaxStandIn.showing)
    }

    @Test
    fun anInterstitialLoadsThenShowsAndHides() {
        val activity = activity(premium = false)
        val ads = InterstitialAdManager(activity)
        // shouldShowOnLoad returning true makes the ad show as soon as it has loaded.
        ads.attachListener(AdCallbacks(activity.lifecycle, shouldShowOnLoad = { true }))
        ads.requestAd(activity.lifecycle)
        idle()
        assertEquals(1, MaxStandIn.loads)
        assertNotNull(MaxStandIn.showing)
        // AdManager.state() reports the ad on screen; dismissing the ad clears this flag once the
        // looper has run.
        assertTrue(AdManager.state().isShowing)
        MaxStandIn.showing!!.dismiss()
        idle()
        assertFalse(AdManager.state().isShowing)
    }

    @Test
    fun aRewardedLoadWithNoFillEndsInError() {
        val activity = activity(premium = false)
        // With fill off, the load fails instead of returning an ad.
        MaxStandIn.fill = false
        val ads = RewardedAdManager(activity)
        ads.preloadIfNoneReady()
        // The state is LOADING right after the call, before the looper delivers the failure.
        assertEquals(AdLoadState.LOADING, ads.state.value)
        idle()
        // A failure within the first minute of uptime is not retried.
        assertEquals(AdLoadState.ERROR, ads.state.value)
        // A single load confirms that the failure was not retried.
        assertEquals(1, MaxStandIn.loads)
        assertNull(MaxStandIn.showing)
    }
}
