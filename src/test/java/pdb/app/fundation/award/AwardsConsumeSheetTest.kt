/*
 * Robolectric tests for AwardsConsumeSheet against StandInRule's backend, where user "u1" holds
 * awards as counts keyed by id. Each test signs in and opens the sheet for target user "u2",
 * sometimes in a group and with a preselected award. It then checks both the sheet's view model
 * state and the backend's held counts and sent lists. Sending a held award lowers its count,
 * records the send and posts one AwardConsumedEvent; sending one that is not held changes nothing
 * and leaves the sheet open. The last test seeds ten awards to show paging in groups of eight.
 */
package pdb.app.fundation.award

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pdb.app.repo.award.Award
import pdb.app.testing.StandInRule
import pdb.app.testing.waitUntil
import unnamed.AdLoadState
import unnamed.AwardConsumedEvent
import unnamed.AwardTarget
import unnamed.EventBus

@RunWith(RobolectricTestRunner::class)
class AwardsConsumeSheetTest {
    @get:Rule
    val standIn = StandInRule(pauseFrames = false)

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Count of award [id] held by "u1" on the backend, or null when u1 or that id is absent.
     */
    private fun held(id: String) = standIn.backend.state.paid.awards["u1"]?.get(id)

    private fun await(done: () -> Boolean) = waitUntil {
        compose.waitForIdle()
        done()
    }

    /** Opens the sheet as the chat member card does. */
    private fun sheet(groupID: String?, preselect: List<Award>?): AwardsConsumeSheet {
        standIn.signIn("alice")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        return AwardsConsumeSheet.show(activity.supportFragmentManager, AwardTarget.USER, "u2", null, groupID, preselect)
    }

    @Test
    fun sendingAnAwardTheUserHoldsSucceeds() {
        val events = mutableListOf<Any>()
        // On Dispatchers.Unconfined the collection starts at once in this thread, so it is
        // subscribed before the sheet sends anything.
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { EventBus.events().collect { events += it } }
        val sheet = sheet(null, null)
        await { compose.onAllNodesWithText("Star ×1").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Star ×1").performClick()
        compose.onNodeWithText("Send").performClick()
        await { !sheet.isAdded }
        // Cancelled once the sheet has closed, so events holds only what the send posted.
        collector.cancel()
        // The one star shown as "Star ×1" is used up, leaving zero.
        assertEquals(0, held("star"))
        // A send to a user outside any group is keyed "user:<id>"; the group test below checks the
        // "group:<groupID>:<id>" key.
        assertEquals(listOf("star"), standIn.backend.state.paid.awardsSent["user:u2"])
        assertEquals("star", (events.single() as AwardConsumedEvent).award.id)
    }

    @Test
    fun sendingAnAwardTheUserDoesNotHoldIsRefused() {
        // The preselected Award carries its own num of 1, so "Crown ×1" is shown even though u1
        // holds no crown.
        val sheet = sheet("g1", listOf(Award("crown", name = "Crown", num = 1)))
        await { compose.onAllNodesWithText("Crown ×1").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Send").performClick()
        // A refused send puts the status back to NONE instead of closing the sheet.
        await { sheet.viewModel.state.value?.status == AdLoadState.NONE }
        assertNull(sheet.viewModel.state.value?.consumedAward)
        assertTrue(sheet.isAdded)
        assertNull(standIn.backend.state.paid.awardsSent["group:g1:u2"])
        // The rose holding, 2, is untouched by the refused send.
        assertEquals(2, held("rose"))
    }

    @Test
    fun theAwardsComeInPagesOfEight() {
        // Replaces u1's holdings with rose1 to rose10, one each; LinkedHashMap keeps them in that
        // insertion order.
        standIn.backend.state.paid.awards["u1"] = LinkedHashMap((1..10).associate { "rose" + it to 1 })
        // Matching catalog entries, named R1 to R10, go into the seed's paid.awardCatalog.
        val catalog = standIn.backend.state.seed.getAsJsonObject("paid").getAsJsonArray("awardCatalog")
        (1..10).forEach { n -> catalog.add(com.google.gson.JsonObject().apply { addProperty("id", "rose$n"); addProperty("name", "R$n") }) }
        val sheet = sheet(null, null)
        await { sheet.viewModel.state.value?.status == AdLoadState.SUCCESS }
        // Ten awards at eight per page give groups of 8 and 2, and a "Page 2" label.
        assertEquals(listOf(8, 2), sheet.viewModel.state.value!!.groups.map { it.awards.size })
        compose.onNodeWithText("Page 2").assertExists()
    }
}
