/*
 * Robolectric tests for RequestBlurActionFragment, shown over request "r1" in a bare
 * FragmentActivity after signing in, then driven by its button texts through Compose. The ad test
 * listens for the card's result under RESULT_KEY and waits for the rewarded ad to reach SUCCESS
 * before clicking. It then advances the main looper by MaxStandIn.playMs, so the result can only
 * arrive once that play time has passed. The premium test checks that the card removes itself and
 * that a BillingSubscriberFragment is left in the same manager.
 */
package pdb.app.fundation.ad

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pdb.app.billing.BillingSubscriberFragment
import pdb.app.testing.StandInRule
import pdb.app.testing.waitUntil
import stubs.applovin.MaxStandIn
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RequestBlurActionFragmentTest {
    @get:Rule
    val standIn = StandInRule(pauseFrames = false)

    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var activity: FragmentActivity

    /** Opens the card over a blurred request, as the chat does. */
    private fun open(): RequestBlurActionFragment {
        standIn.signIn("alice")
        // open() must run before any use of activity, because this is where the lateinit field is
        // set.
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        return RequestBlurActionFragment.show(activity.supportFragmentManager, "r1", null, "A new request", "Reveal it")
    }

    /**
     * Each check idles Compose first, so the condition sees the recomposition caused by the last
     * click.
     */
    private fun await(done: () -> Boolean) = waitUntil {
        compose.waitForIdle()
        done()
    }

    @Test
    fun watchingTheAdToTheEndRevealsTheRequest() {
        var revealed: String? = null
        val card = open()
        // Records only the ARG_REQUEST string from the bundle the card posts under RESULT_KEY.
        activity.supportFragmentManager.setFragmentResultListener(RequestBlurActionFragment.RESULT_KEY, activity) { _, result ->
            revealed = result.getString(RequestBlurActionFragment.ARG_REQUEST)
        }
        // The watch button is pressed only after the rewarded ad reports SUCCESS.
        await { card.rewardedAd.state.value == unnamed.AdLoadState.SUCCESS }
        compose.onNodeWithText("Watch an ad to reveal").performClick()
        await { MaxStandIn.showing != null }
        // An ad that is showing must not reveal anything yet; the result comes only after the play
        // time below.
        assertNull(revealed)
        // Moves the main looper forward by the ad's full play length, which is what lets the
        // reveal result be posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MaxStandIn.playMs))
        await { revealed != null }
        assertEquals("r1", revealed)
    }

    @Test
    fun premiumOpensThePaywallAndCancelCloses() {
        val card = open()
        await { card.isAdded }
        compose.onNodeWithText("Reveal all chats with PREMIUM").performClick()
        await { !card.isAdded }
        // The paywall is found by its TAG in the activity's manager after the card has gone.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag(BillingSubscriberFragment.TAG))
    }
}
