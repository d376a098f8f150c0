package pdb.app.user.coins

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper
import java.time.Duration
import pdb.app.testing.StandInRule
import pdb.app.testing.waitUntil
import stubs.applovin.MaxStandIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class CoinsEngageActivityTest {
    @get:Rule
    val standIn = StandInRule(pauseFrames = false)

    @get:Rule
    val compose = createEmptyComposeRule()

    private var scenario: ActivityScenario<CoinsEngageActivity>? = null

    @After
    fun tearDown() {
        // Ends the launched activity after each test; scenario stays null if a test never opened
        // it.
        scenario?.close()
    }

    private fun coins() = standIn.backend.state.paid.coins["u1"]

    private fun open() {
        standIn.signIn("alice")
        scenario = ActivityScenario.launch(CoinsEngageActivity::class.java)
        awaitText("20")
    }

    private fun await(done: () -> Boolean) = waitUntil {
        compose.waitForIdle()
        done()
    }

    private fun awaitText(text: String) = await { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun aDailyCheckInAddsItsCoinsOnce() {
        open()
        compose.onNodeWithText("Day 1").performClick()
        // The day-1 check-in adds 5, so 20 becomes 25.
        awaitText("25")
        assertEquals(25, coins())
        // Day 1 is collected and day 2 is locked until tomorrow: tapping again adds nothing, and
        // the server refuses a second check-in today.
        compose.onNodeWithText("Day 1").performClick()
        compose.onNodeWithText("Day 2").performClick()
        // Also calls the view model's check-in directly, so the server's refusal is exercised and
        // not only the screen's taps.
        scenario!!.onActivity { it.engageViewModel.checkIn() }
        // Ten idle rounds with nothing to wait for let any late answer land before the balance is
        // checked again.
        repeat(10) { await { true } }
        assertEquals(25, coins())
        compose.onNodeWithText("25").assertExists()
    }

    @Test
    fun theVideoPackPaysOnlyAfterTheAdRewards() {
        open()
        compose.onNodeWithText("Watch a video").performClick()
        await { MaxStandIn.showing != null }
        assertEquals(20, coins())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MaxStandIn.playMs))
        awaitText("24")
        assertEquals(24, coins())
        MaxStandIn.showing!!.dismiss()
        await { MaxStandIn.showing == null }
    }

    @Test
    fun closingTheVideoEarlyPaysNothing() {
        open()
        compose.onNodeWithText("Watch a video").performClick()
        await { MaxStandIn.showing != null }
        // Dismissing before the play time has passed means no reward, so the balance stays at 20.
        MaxStandIn.showing!!.dismiss()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MaxStandIn.playMs))
        repeat(5) { await { true } }
        assertNull(MaxStandIn.showing)
        assertEquals(20, coins())
    }

    @Test
    fun transactionsListTheCheckIn() {
        open()
        compose.onNodeWithText("Day 1").performClick()
        awaitText("25")
        compose.onNodeWithText("Transactions").performClick()
        awaitText("Daily check-in")
        // The transaction row shows the same +5 that the check-in added.
        compose.onNodeWithText("+5").assertExists()
    }

    @Test
    fun coinProductsShowTheirStorePrices() {
        open()
        awaitText("$0.99")
        assertNotNull(compose.onAllNodesWithText("$9.99").fetchSemanticsNodes().firstOrNull())
    }
}
