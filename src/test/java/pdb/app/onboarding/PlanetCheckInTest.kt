/*
 * Robolectric tests for OnboardingPlantCheckInActivity, where the user picks a planet and votes
 * before the rest of onboarding. find does a depth-first search for the first view of a class.
 * checkIn uses it to click the first list row and then the button, and returns the Intent recorded
 * when the activity finishes. One test starts the activity directly with gender and MBTI pending
 * and checks the saved personality, the flags handed on and OnBoarding.isOnBoardingProcessing
 * across the activity's life. The other lets HomeActivity start it for a user whose only pending
 * item is the vote.
 */
package pdb.app.onboarding

import android.app.Application
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pdb.app.HomeActivity
import pdb.app.repo.auth.OnBoarding
import pdb.app.repo.auth.UserOnboarding
import pdb.app.testing.StandInRule
import pdb.app.testing.waitUntil
import unnamed.KVStore
import unnamed.appContext

@RunWith(RobolectricTestRunner::class)
class PlanetCheckInTest {
    @get:Rule
    val standIn = StandInRule()

    /**
     * Depth-first, parent before children: returns this view if it is a [type], else the first
     * match among the children in index order, or null.
     */
    private fun android.view.View.find(type: Class<*>): android.view.View? =
        if (type.isInstance(this)) this
        else (this as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(type) } }

    /** Picks the first planet and continues; answers the screen started next. */
    private fun checkIn(activity: OnboardingPlantCheckInActivity): Intent {
        val content = activity.findViewById<android.view.View>(android.R.id.content)!!
        val list = content.find(RecyclerView::class.java) as RecyclerView
        // Rows exist only once the adapter has items and the list has laid them out.
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 && list.childCount > 0 }
        list.getChildAt(0).performClick()
        (content.find(android.widget.Button::class.java) as android.widget.Button).performClick()
        waitUntil { activity.isFinishing }
        // The activity started from this one, as recorded by its shadow.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun aPlanetPickedAndVotedGoesOnWithTheOtherSteps() {
        val session = standIn.signIn("newbie")
        val intent = Intent(appContext(), OnboardingPlantCheckInActivity::class.java)
            .putExtra("userOnboarding", UserOnboarding(needGenderRecording = true, needMBTIRecording = true))
        val controller = Robolectric.buildActivity(OnboardingPlantCheckInActivity::class.java, intent).setup()
        val activity = controller.get()
        // The flag is set while the check-in activity is alive and cleared when it is destroyed,
        // as checked at the end.
        assertTrue(OnBoarding.isOnBoardingProcessing)
        // Back is ignored on this screen: the activity stays open.
        @Suppress("DEPRECATION") activity.onBackPressed()
        assertFalse(activity.isFinishing)
        val next = checkIn(activity)
        val user = standIn.backend.state.user(session.userId)
        // The first planet's vote is saved as personality "INFP" on the user record.
        assertEquals("INFP", user.getAsJsonArray("personalities")[0].asJsonObject["personality"].asString)
        assertEquals(OnboardingActivity::class.java.name, next.component!!.className)
        // needMBTIRecording is cleared in the flags handed to OnboardingActivity.
        assertFalse(next.getParcelableExtra<UserOnboarding>("userOnboarding")!!.needMBTIRecording)
        controller.destroy()
        assertFalse(OnBoarding.isOnBoardingProcessing)
    }

    @Test
    fun homeStartsItWhenOnlyTheVoteIsPendingAndNothingIsLeftAfter() {
        // Resets the static OnBoarding state, which outlives a single test.
        OnBoarding.isOnBoardingProcessing = false
        OnBoarding.inOnBoardingList.clear()
        standIn.signIn("frank")
        KVStore.putString("MainTabID", "user")
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        var started: Intent? = null
        // Pops started Intents until one targets the check-in activity; any other activity home
        // starts is skipped.
        waitUntil { started = shadowOf(appContext() as Application).nextStartedActivity?.takeIf { it.component?.className == OnboardingPlantCheckInActivity::class.java.name }; started != null }
        val next = checkIn(Robolectric.buildActivity(OnboardingPlantCheckInActivity::class.java, started).setup().get())
        // With the vote done nothing is pending, so the Intent carries a default UserOnboarding.
        assertEquals(UserOnboarding(), next.getParcelableExtra<UserOnboarding>("userOnboarding"))
        // frank's record is read by id "u6", where needMBTIRecording is now false.
        assertFalse(standIn.backend.state.user("u6").getAsJsonObject("onboarding")["needMBTIRecording"].asBoolean)
    }
}
