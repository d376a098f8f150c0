/*
 * Tests for HomeTrendingSearchFragment. One hosts it in a plain activity, waits for the trending
 * profiles, types a query and opens a result. The other starts from the me tab's personality label
 * and follows the "pdb" link into home to find the search filled in. Both poll after idling
 * Compose and read started Intents through the shadow application.
 */
package pdb.app.search.home

import android.app.Application
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pdb.app.testing.StandInRule
import pdb.app.testing.launchResolved
import pdb.app.testing.waitUntil
import pdb.app.user.meTab
import pdb.app.user.nextStarted
import unnamed.appContext

@RunWith(RobolectricTestRunner::class)
class HomeTrendingSearchTest {
    @get:Rule
    val standIn = StandInRule(pauseFrames = false)

    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Checks for any node with this text without asserting, so it can be polled.
     */
    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun trendingProfilesShowASearchNarrowsThemAndARowOpensTheProfile() {
        standIn.signIn("alice")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeTrendingSearchFragment()).commitNow()
        waitUntil { compose.waitForIdle(); shows("Sherlock Holmes") }
        compose.onNode(hasSetTextAction()).performTextInput("ada")
        // Typing "ada" narrows the list, so the Sherlock Holmes row goes away.
        waitUntil { compose.waitForIdle(); !shows("Sherlock Holmes") }
        compose.onNodeWithText("Ada Lovelace").performClick()
        // The row's Intent carries the PERSONALITY action, profile id p2 and tag set to true.
        val opened = shadowOf(appContext() as Application).nextStartedActivity
        assertEquals("pdb.app.action.PERSONALITY", opened.action)
        assertEquals("p2", opened.getStringExtra("id"))
        assertTrue(opened.getBooleanExtra("tag", false))
    }

    @Test
    fun thePersonalityLabelOnTheMeTabOpensThisTabSearchingIt() {
        val tab = standIn.meTab()
        tab.binding.tvLabels.performClick()
        // Skips started Intents until one has scheme "pdb", then launches the activity it resolves
        // to.
        val home = launchResolved(generateSequence { nextStarted() }.first { it.scheme == "pdb" })
        // The search fragment must be visible before its field is read.
        waitUntil { home.supportFragmentManager.fragments.any { it is HomeTrendingSearchFragment && it.isVisible } }
        // The field's editable text must equal the label's personality, "INFJ".
        waitUntil { compose.waitForIdle(); compose.onNode(hasSetTextAction()).fetchSemanticsNode().config.getOrNull(SemanticsProperties.EditableText)?.text == "INFJ" }
        // The query filled in this way has narrowed the list too.
        waitUntil { compose.waitForIdle(); !shows("Sherlock Holmes") }
    }
}
