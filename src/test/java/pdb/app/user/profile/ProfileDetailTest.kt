/*
 * Robolectric tests that drive the profile detail screen the way the app reaches it and check what
 * it shows and saves. The open helper calls Router.toPersonality, launches the intent that call
 * starts, and polls until the name view has text, so every test begins on a loaded profile. The
 * tests then favourite the profile and read the result from the backend and the count view, follow
 * a subcategory chip to a list page and back to a profile intent, and check that the rating sheet
 * appears on a fifth view. ProfileDetailFragment.profileViewCount is static, so a test sets it
 * before counting views.
 */
package pdb.app.user.profile

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pdb.app.base.router.Router
import pdb.app.common.rate.InAppRateSheet
import pdb.app.testing.StandInRule
import pdb.app.testing.launchResolved
import pdb.app.testing.waitUntil
import pdb.app.user.R
import pdb.app.user.nextStarted
import pdb.app.user.textView
import pdb.app.user.texts

@RunWith(RobolectricTestRunner::class)
class ProfileDetailTest {
    @get:Rule
    val standIn = StandInRule()

    /** Opens profile [id] as the app does (Router.toPersonality's intent) and waits for its name. */
    private fun open(id: String = "p1"): FragmentActivity {
        // This must run before nextStarted on the next line, which picks up the intent this call
        // starts.
        Router.toPersonality(id, null)
        val activity = launchResolved(nextStarted())
        // The safe calls allow for the view not being inflated yet. A non-empty name means the
        // profile data has arrived, so callers can read other views without racing the load.
        waitUntil { activity.findViewById<android.widget.TextView>(R.id.tvName)?.text?.isNotEmpty() == true }
        return activity
    }

    @Test
    fun showsTheProfileAndSavesItAsFavourite() {
        standIn.signIn("alice")
        val activity = open()
        assertEquals("Sherlock Holmes", activity.findViewById<android.widget.TextView>(R.id.tvName)!!.text.toString())
        activity.findViewById<android.view.View>(R.id.ivFavorite)!!.performClick()
        val state = standIn.backend.state.profileDetail
        // Any of alice's folders counts, so the test does not depend on which folder the favourite
        // button writes to.
        waitUntil { state.folders(standIn.backend.state.userByName("alice")!!["id"].asString).values.any { "p1" in it } }
        waitUntil { activity.findViewById<android.widget.TextView>(R.id.tvFavoriteCount)!!.text.toString() == "1" }
    }

    @Test
    fun aSubcategoryChipOpensItsPageWhoseRowOpensTheProfile() {
        standIn.signIn("alice")
        val chips = open().findViewById<RecyclerView>(R.id.rvSubcategories)!!
        // The chip list is filled after the profile loads, so its first child stays null until
        // that happens.
        waitUntil { chips.getChildAt(0) != null }
        chips.getChildAt(0).performClick()
        val page = launchResolved(nextStarted())
        // Comparing the whole list means the page shows exactly its title and one row, not just
        // that the profile appears somewhere.
        waitUntil { page.window.decorView.texts() == listOf("Books", "Sherlock Holmes") }
        page.window.decorView.textView("Sherlock Holmes")!!.performClick()
        val opened = nextStarted()
        // Tapping the row opens the profile again with the same kind of intent that open()
        // resolves, carrying the id as an extra.
        assertEquals("pdb.app.action.PERSONALITY", opened.action)
        assertEquals("p1", opened.getStringExtra("id"))
    }

    @Test
    fun everyFifthProfileAsksForARating() {
        standIn.signIn("alice")
        // The count starts at 3 so that two opens reach 5. Opening p1 makes it 4 and opening p2
        // makes it 5, which the last assertion confirms, and the sheet is expected on that fifth
        // view.
        ProfileDetailFragment.profileViewCount = 3
        open().finish()
        // Running the main looper lets the first activity finish its teardown before the second
        // one is opened.
        shadowOf(Looper.getMainLooper()).idle()
        val fifth = open("p2")
        waitUntil { fifth.supportFragmentManager.findFragmentByTag(InAppRateSheet.TAG) != null }
        assertNotNull(fifth.supportFragmentManager.findFragmentByTag(InAppRateSheet.TAG))
        assertTrue(ProfileDetailFragment.profileViewCount == 5)
    }
}
