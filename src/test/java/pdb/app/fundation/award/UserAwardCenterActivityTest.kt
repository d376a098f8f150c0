/*
 * Checks that UserAwardCenterActivity, launched for signed-in alice, lists the awards she holds
 * with their counts. The "Rose ×2" entry is the sign that loading has finished before the heading
 * and the star entry are asserted.
 */
package pdb.app.fundation.award

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pdb.app.testing.StandInRule
import pdb.app.testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class UserAwardCenterActivityTest {
    @get:Rule
    val standIn = StandInRule(pauseFrames = false)

    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun theAwardCentreListsTheAwardsTheUserHolds() {
        standIn.signIn("alice")
        // use closes the scenario, and with it the activity, when the block ends, even if an
        // assertion throws.
        ActivityScenario.launch(UserAwardCenterActivity::class.java).use {
            waitUntil {
                compose.waitForIdle()
                compose.onAllNodesWithText("Rose ×2").fetchSemanticsNodes().isNotEmpty()
            }
            compose.onNodeWithText("My awards").assertExists()
            compose.onNodeWithText("Star ×1").assertExists()
        }
    }
}
