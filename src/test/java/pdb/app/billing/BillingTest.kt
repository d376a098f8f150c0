/*
 * Robolectric tests of the premium purchase path. home() signs a user in through the StandInRule
 * and starts a BillingManager on a plain FragmentActivity. Each test then drives either the
 * BillingSubscriberFragment paywall or the OfferHelper offer sheet. It checks the open PlayStore
 * flow, UserContext, the ad gate and the backend's own isPremium flag. session is lateinit and set
 * only inside home(), so serverPremium and checkOffer work only after home() has run in the same
 * test.
 */
package pdb.app.billing

import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pdb.app.common.UserContext
import pdb.app.testing.StandInRule
import pdb.app.testing.waitUntil
import stubs.billing.PlayStore
import unnamed.AdManager

@RunWith(RobolectricTestRunner::class)
class BillingTest {
    @get:Rule
    val standIn = StandInRule(pauseFrames = false)

    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var session: UserContext

    /** The home screen's part: a signed-in user with billing started. */
    private fun home(): Pair<FragmentActivity, BillingManager> {
        // Keeps the signed-in context in session; calling home() twice in one test would replace
        // it with a second sign-in.
        session = standIn.signIn("alice")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // start gets the activity twice plus the user id, so billing is bound to this activity and
        // user before any paywall or offer opens.
        val billing = BillingManager(autoConnect = true).also { it.start(activity, activity, session.userId) }
        return activity to billing
    }

    /**
     * Reads the flag from the backend's copy of the user, not from UserContext, so it checks what
     * the server stored; a missing or non-true value counts as false.
     */
    private fun serverPremium() = standIn.backend.state.user(session.userId)["isPremium"]?.asBoolean == true

    private fun paywall(activity: FragmentActivity): BillingSubscriberFragment {
        val sheet = BillingSubscriberFragment.show(activity.supportFragmentManager, PremiumIRLSlot())
        // The sheet is usable only once it is attached and its buy button is enabled; tapping
        // earlier could hit a disabled button.
        waitUntil { sheet.isAdded && sheet.buyButton.isEnabled }
        return sheet
    }

    private fun TextView.shown() = text.toString()

    @Test
    fun anUnpaidUserSeesThePaywallWithItsPriceAndStaysUnpaid() {
        val (activity) = home()
        val sheet = paywall(activity)
        assertEquals("Premium", sheet.productView.shown())
        assertEquals("$9.99 / month", sheet.priceView.shown())
        sheet.buyButton.performClick()
        // openFlow names the product of the purchase flow now open, or null once none is open.
        waitUntil { PlayStore.openFlow() == "premium_monthly" }
        PlayStore.cancelPurchase()
        waitUntil { PlayStore.openFlow() == null }
        repeat(5) { waitUntil { true } }
        assertFalse(UserContext.isPremium())
        assertFalse(serverPremium())
        assertTrue(sheet.isAdded)
    }

    @Test
    fun aPurchaseSetByTheTestMakesTheUserPremiumAndOpensTheGates() {
        val (activity) = home()
        val sheet = paywall(activity)
        // Ads start enabled, so the later assertFalse shows that the purchase itself turned them
        // off.
        assertTrue(AdManager.isAdsEnabled())
        sheet.buyButton.performClick()
        waitUntil { PlayStore.openFlow() != null }
        PlayStore.completePurchase()
        waitUntil { UserContext.isPremium() }
        assertTrue(serverPremium())
        waitUntil { !sheet.isAdded }
        // premium: no ads
        assertFalse(AdManager.isAdsEnabled())
    }

    @Test
    fun theServerRefusesAPurchaseThePlayStoreDidNotMake() {
        home()
        // Calls reportPurchase directly with a token the store never issued, so only the server's
        // own check decides the answer.
        val answer = kotlinx.coroutines.runBlocking {
            unnamed.NetworkModule.retrofit.create(pdb.app.repo.coin.CoinApi::class.java)
                .reportPurchase(pdb.app.repo.coin.PurchaseBody("premium_monthly", "made-up"))
        }
        // The asserted error code must come back, and isPremium must stay unset on the backend.
        assertEquals("E403201", answer.error?.code)
        assertFalse(serverPremium())
    }

    /**
     * Runs OfferHelper.check in the activity's lifecycle scope, waits on the done flag for it to
     * return, then lets Compose go idle, so any offer sheet is composed before the assertions read
     * it.
     */
    private fun checkOffer(activity: FragmentActivity, billing: BillingManager) {
        var done = false
        activity.lifecycleScope.launch {
            OfferHelper(session, billing).check(activity)
            done = true
        }
        waitUntil { done }
        compose.waitForIdle()
    }

    private fun offerShown(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentByTag(PremiumOffOfferFragment.TAG) != null

    @Test
    fun theOfferShowsOnceForAnUnpaidUserAndClaimOpensBilling() {
        val (activity, billing) = home()
        checkOffer(activity, billing)
        assertTrue(offerShown(activity))
        compose.onNodeWithText("50% OFF", substring = true).assertExists()
        compose.onNodeWithText("Get premium for $4.99 / month").assertExists()
        compose.onNodeWithText("Claim limited offer", substring = true).performClick()
        // Claiming the offer opens a different product from the paywall's premium_monthly.
        waitUntil { PlayStore.openFlow() == "premium_offer_monthly" }
        compose.onNodeWithContentDescription("close", substring = true, ignoreCase = true).performClick()
        waitUntil { !offerShown(activity) }
        // on resume, the same offer does not show again
        checkOffer(activity, billing)
        assertFalse(offerShown(activity))
    }

    @Test
    fun noOfferForAPremiumUser() {
        val (activity, billing) = home()
        // Premium is set only on the backend's copy of the user, not through UserContext, before
        // the offer check runs.
        standIn.backend.state.user(session.userId).addProperty("isPremium", true)
        checkOffer(activity, billing)
        assertFalse(offerShown(activity))
    }

    @Test
    fun theOfferClosesWhenItsCountdownEnds() {
        val (activity, billing) = home()
        // The seeded countdown is negative, yet the sheet still opens; advancing the Compose clock
        // by 3000 ms then lets it close on its own.
        standIn.backend.state.seed.getAsJsonObject("paid").getAsJsonObject("offer").addProperty("countDownSec", -2)
        checkOffer(activity, billing)
        assertTrue(offerShown(activity))
        compose.mainClock.advanceTimeBy(3_000)
        waitUntil { !offerShown(activity) }
        // A sheet that closes on its countdown must leave no purchase flow open.
        assertNull(PlayStore.openFlow())
    }
}
