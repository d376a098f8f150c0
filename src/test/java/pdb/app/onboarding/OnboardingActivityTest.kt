/*
 * Robolectric tests that walk OnboardingActivity through its steps and check both the Compose
 * screen and the user record on StandInRule's backend. pending signs in a new user, writes the
 * chosen onboarding flags to that record and returns a matching UserOnboarding. start then
 * launches the activity with that value as the "userOnboarding" extra, or without it so the steps
 * come from the session. Text fields are found by their set-text action and picked by index. An
 * EventBus collector made with each test instance records every event, and tests look there for
 * OnboardingDoneEvent.
 */
package pdb.app.onboarding

import android.content.Intent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pdb.app.common.UserContext
import pdb.app.repo.auth.UserOnboarding
import pdb.app.testing.StandInRule
import pdb.app.testing.waitUntil
import unnamed.BirthStep
import unnamed.EventBus
import unnamed.IrlStep
import unnamed.MbtiStep
import unnamed.OnboardingDoneEvent
import unnamed.PersonalityIntroStep
import unnamed.appContext

@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {
    @get:Rule
    val standIn = StandInRule(pauseFrames = false)

    @get:Rule
    val compose = createEmptyComposeRule()

    private lateinit var session: UserContext
    private var scenario: ActivityScenario<OnboardingActivity>? = null
    private val events = mutableListOf<Any>()
    /**
     * Runs on Dispatchers.Unconfined, so collecting starts while the test instance is built,
     * before any step can post an event.
     */
    private val collector = CoroutineScope(Dispatchers.Unconfined).launch { EventBus.events().collect { events += it } }

    /**
     * Cancels the collector and closes the activity if one was launched.
     */
    @After
    fun tearDown() {
        collector.cancel()
        scenario?.close()
    }

    /**
     * Looked up again on each access by session.userId, so pending must have set session first.
     */
    private val user: JsonObject get() = standIn.backend.state.user(session.userId)

    /** Signs a new user in with only [flags] pending on the stand-in, and returns them. */
    private fun pending(vararg flags: String): UserOnboarding {
        session = standIn.signIn("newbie")
        // All six flags are written, each true only when named, so no flag from the seed stays
        // pending.
        user.add("onboarding", JsonObject().apply {
            listOf("needUsernameEditing", "needBirthYearRecording", "needGenderRecording", "needInterestsSelecting",
                "needMBTIRecording", "needIRLRecording").forEach { addProperty(it, it in flags) }
        })
        // Positional arguments in the same order as the flag list above.
        return UserOnboarding(
            "needUsernameEditing" in flags, "needBirthYearRecording" in flags, "needGenderRecording" in flags,
            "needInterestsSelecting" in flags, "needMBTIRecording" in flags, "needIRLRecording" in flags,
        )
    }

    /** Starts the onboarding as HomeActivity does: with the "userOnboarding" extra, or without any. */
    private fun start(onboarding: UserOnboarding?): OnboardingActivity {
        val intent = Intent(appContext(), OnboardingActivity::class.java)
        // Without the extra the activity loads its steps from the session, as the last test
        // checks.
        if (onboarding != null) intent.putExtra("userOnboarding", onboarding)
        scenario = ActivityScenario.launch(intent)
        lateinit var activity: OnboardingActivity
        // onActivity runs its block before returning here, so activity is set by the time it is
        // returned.
        scenario!!.onActivity { activity = it }
        return activity
    }

    private fun await(done: () -> Boolean) = waitUntil {
        compose.waitForIdle()
        done()
    }

    private fun awaitText(text: String) = await { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Every editable text field on screen, in tree order; tests pick them by index.
     */
    private fun fields() = compose.onAllNodes(hasSetTextAction())

    @Test
    fun aNameWithAForbiddenCharacterIsRefusedAndAGoodOneReachesTheStandIn() {
        start(pending("needUsernameEditing", "needGenderRecording"))
        compose.waitForIdle()
        // The "!" is refused as it is typed, with the message shown at once.
        fields()[0].performTextInput("Al!ce")
        compose.onNodeWithText("Please try another name.", substring = true).assertExists()
        // Replacing the text clears the bad name; an underscore and a digit are accepted.
        fields()[0].performTextReplacement("Alice_2")
        compose.onNodeWithText("Continue").performClick()
        // The name is saved to the backend record, and gender, the other pending step, follows.
        await { user["name"].asString == "Alice_2" }
        awaitText("Female")
        assertFalse(user.getAsJsonObject("onboarding")["needUsernameEditing"].asBoolean)
    }

    /**
     * Types the two birth fields in the given order; field 0 is the month and field 1 the year, as
     * the two tests below show. Both orders must save the same date, 1990-05-01, with the day set
     * to the first.
     */
    private fun typeBirth(first: Int, firstText: String, second: Int, secondText: String) {
        start(pending("needBirthYearRecording", "needGenderRecording"))
        compose.waitForIdle()
        fields()[first].performTextInput(firstText)
        compose.waitForIdle()
        fields()[second].performTextInput(secondText)
        // Confirm appears only once both fields hold valid values.
        awaitText("Confirm")
        compose.onNodeWithText("Confirm").performClick()
        // Waits for the birthDate property to exist before reading it.
        await { user["birthDate"] != null }
        assertEquals("1990-05-01", user["birthDate"].asString)
        awaitText("Female")
    }

    @Test
    fun monthThenYearLeadsToTheAgeConfirmation() = typeBirth(0, "05", 1, "1990")

    @Test
    fun yearThenMonthLeadsToTheAgeConfirmation() = typeBirth(1, "1990", 0, "05")

    @Test
    fun aBirthYearOverAHundredYearsAgoIsRefused() {
        // 1900 lies more than a hundred years back, so no Confirm is offered, the year in the step
        // state stays empty and nothing is saved.
        val activity = start(pending("needBirthYearRecording"))
        compose.waitForIdle()
        fields()[0].performTextInput("05")
        compose.waitForIdle()
        fields()[1].performTextInput("1900")
        compose.waitForIdle()
        assertTrue(compose.onAllNodesWithText("Confirm").fetchSemanticsNodes().isEmpty())
        assertEquals("", (activity.viewModel.uiState.value.step as BirthStep).year)
        assertNull(user["birthDate"])
    }

    @Test
    fun continueStaysOffWithOneCategory() {
        // Continue needs at least two categories picked.
        start(pending("needInterestsSelecting"))
        awaitText("Movies")
        compose.onNodeWithText("Movies").performClick()
        compose.onNodeWithText("Continue").assertIsNotEnabled()
        compose.onNodeWithText("Games").performClick()
        compose.onNodeWithText("Continue").assertIsEnabled()
    }

    /** Picks [categories], then [subcategories], and presses Continue after each. */
    private fun pickInterests(categories: List<String>, subcategories: List<String>) {
        // Subcategories are found by content description, not by text, so the wait below looks
        // them up that way.
        awaitText(categories[0])
        categories.forEach { compose.onNodeWithText(it).performClick() }
        compose.onNodeWithText("Continue").performClick()
        await { compose.onAllNodesWithContentDescription(subcategories[0]).isNotEmpty() }
        subcategories.forEach { compose.onNodeWithContentDescription(it).performClick() }
        compose.onNodeWithText("Continue").performClick()
    }

    /**
     * Returns the matching semantics nodes without asserting, possibly an empty list, so it can be
     * polled.
     */
    private fun androidx.compose.ui.test.junit4.ComposeTestRule.onAllNodesWithContentDescription(text: String) =
        onAllNodes(androidx.compose.ui.test.hasContentDescription(text)).fetchSemanticsNodes()

    @Test
    fun theIrlFlagFromSubmittingCategoriesPicksTheIrlLastStep() {
        val activity = start(pending("needInterestsSelecting", "needIRLRecording"))
        // With "Going out" among the categories the backend sets irl to true and the flow ends on
        // IrlStep; with Games instead, the next test ends on "Let's party".
        pickInterests(listOf("Movies", "Going out"), listOf("Star Wars", "Concerts"))
        awaitText("CREATE NOW")
        assertTrue(activity.viewModel.uiState.value.step is IrlStep)
        assertTrue(user["irl"].asBoolean)
        compose.onNodeWithText("CREATE NOW").performClick()
        // The activity finishing is the sign that the flow is over.
        await { activity.isFinishing }
        assertTrue(events.any { it is OnboardingDoneEvent })
    }

    @Test
    fun finishingSendsTheDoneEventAndTheStandInNoLongerReportsOnboardingPending() {
        val activity = start(pending("needInterestsSelecting", "needIRLRecording"))
        pickInterests(listOf("Movies", "Games"), listOf("Star Wars", "Zelda"))
        awaitText("Let's party")
        compose.onNodeWithText("Let's party").performClick()
        await { activity.isFinishing }
        assertTrue(events.any { it is OnboardingDoneEvent })
        // Reloads the user info through the session; for that user needOnBoarding must now be
        // false.
        val info = runBlocking { session.loadUserInfo() }!!
        assertFalse(info.onboarding!!.needOnBoarding(session.userId))
    }

    @Test
    fun backToTheMbtiStepAndOnAgainKeepsOnePersonalityIntro() {
        // Only the MBTI step is pending, so the personality intro is the last step.
        val activity = start(pending("needMBTIRecording"))
        awaitText("🌙")
        compose.onNodeWithText("🌙").performClick()
        await { activity.viewModel.uiState.value.buttonState.enabled }
        compose.onNodeWithText("Continue").performClick()
        await { activity.viewModel.uiState.value.step is PersonalityIntroStep }
        // Back goes through the dispatcher on the main thread via onActivity.
        scenario!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        await { activity.viewModel.uiState.value.step is MbtiStep }
        compose.onNodeWithText("Continue").performClick()
        await { activity.viewModel.uiState.value.step is PersonalityIntroStep }
        // Progress of exactly 1f at the intro shows it is still the last step after going back and
        // forward again.
        assertEquals(1f, activity.viewModel.uiState.value.progress)
    }

    @Test
    fun startedWithoutTheExtraTheStepsComeFromTheSession() {
        // The returned UserOnboarding is not used; only the flags written to the backend reach the
        // activity.
        pending("needGenderRecording")
        val activity = start(null)
        awaitText("Female")
        compose.onNodeWithText("Female").performClick()
        await { activity.isFinishing }
        // Choosing Female, the only step, saves "female" under genderStatus and ends onboarding.
        assertEquals("female", user.getAsJsonObject("genderStatus")["gender"].asString)
        assertTrue(events.any { it is OnboardingDoneEvent })
    }
}
