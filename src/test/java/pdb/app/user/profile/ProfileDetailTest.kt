package pdb.app.user.profile

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pdb.app.base.router.Router
import pdb.app.common.rate.InAppRateSheet
import pdb.app.testing.StandInRule
import pdb.app.testing.waitUntil
import pdb.app.user.R

@RunWith(RobolectricTestRunner::class)
class ProfileDetailTest {
    @get:Rule
    val standIn = StandInRule()

    /** Opens profile [id] as the app does (Router.toPersonality's intent) and waits for its name. */
    private fun open(id: String = "p1"): FragmentActivity {
        Router.toPersonality(id, null)
        val app = ApplicationProvider.getApplicationContext<Application>()
        val intent = shadowOf(app).nextStartedActivity
        val target = intent.resolveActivity(app.packageManager)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(target.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get() as FragmentActivity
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
        waitUntil { state.folders(standIn.backend.state.userByName("alice")!!["id"].asString).values.any { "p1" in it } }
        waitUntil { activity.findViewById<android.widget.TextView>(R.id.tvFavoriteCount)!!.text.toString() == "1" }
    }

    @Test
    fun everyFifthProfileAsksForARating() {
        standIn.signIn("alice")
        ProfileDetailFragment.profileViewCount = 3
        open().finish()
        shadowOf(Looper.getMainLooper()).idle()
        val fifth = open("p2")
        waitUntil { fifth.supportFragmentManager.findFragmentByTag(InAppRateSheet.TAG) != null }
        assertNotNull(fifth.supportFragmentManager.findFragmentByTag(InAppRateSheet.TAG))
        assertTrue(ProfileDetailFragment.profileViewCount == 5)
    }
}
