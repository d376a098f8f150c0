package pdb.app.user

import android.view.View
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pdb.app.billing.BillingSubscriberFragment
import pdb.app.common.UserContext
import pdb.app.profilebase.R as ProfileBaseR
import pdb.app.testing.StandInRule
import pdb.app.testing.waitUntil

@RunWith(RobolectricTestRunner::class)
class UserProfileFragmentTest {
    @get:Rule
    val standIn = StandInRule()

    /** Opens the user tab as the home screen creates it, for [userId] (the signed-in user's by default). */
    private fun openTab(userId: String = UserContext.me()): UserProfileFragment {
        // The home screen loads the session's account and configs before its tabs.
        runBlocking { UserContext.preload(UserContext.me()) }
        val fragment = ProfileTestHost.host(UserProfileFragment.newInstance(userId))
        waitUntil { fragment.view?.texts()?.contains("First coffee of the day") == true || fragment.view?.texts()?.contains("Summit reached") == true }
        return fragment
    }

    private fun momentsTab(fragment: UserProfileFragment) =
        fragment.childFragmentManager.fragments.filterIsInstance<UserMomentsTabFragment>().first()

    @Test
    fun ownTabShowsNameCountsAndMomentsFromTheStandIn() {
        standIn.signIn("alice")
        val fragment = openTab()
        waitUntil { fragment.binding.tvName.text.toString() == "alice" }
        assertEquals("12 followers · 3 following", fragment.binding.tvFollowing.text.toString())
        assertEquals("Coffee first.", fragment.binding.tvBio.text.toString())
        assertEquals("#coffee  #books", fragment.binding.rvHobbies.text.toString())
        assertTrue(fragment.view!!.texts().contains("Halfway through"))
        assertEquals(listOf("Moments", "Hobbies", "IRL", "Premium"), (0 until fragment.binding.tabLayout.tabCount).map { fragment.binding.tabLayout.getTabAt(it)!!.text.toString() })
        waitUntil { fragment.binding.coinBadge.text.toString() == "20" }
    }

    @Test
    fun votingOnAMomentIsStoredAndTheCountChanges() {
        standIn.signIn("alice")
        val fragment = openTab()
        val row = fragment.view!!.textView("First coffee of the day")!!.parent as View
        row.findViewById<View>(ProfileBaseR.id.ivVote)!!.performClick()
        waitUntil { fragment.view!!.texts().contains("3") }
        assertEquals(1, standIn.backend.state.profile.votes["u1"]!!["p1"])
        assertEquals(3, standIn.backend.state.profile.findPost("p1")!!["upCount"].asInt)
    }

    @Test
    fun hidingAMomentRemovesIt() {
        standIn.signIn("alice")
        val fragment = openTab()
        momentsTab(fragment).viewModel.hideMoment("u1", "m1")
        waitUntil { fragment.view!!.textView("First coffee of the day") == null }
        assertEquals(listOf("m2"), standIn.backend.state.profile.moments["u1"]!!.map { it["id"].asString })
    }

    @Test
    fun editButtonShowsTheProgressUntilTheProfileIsComplete() {
        standIn.signIn("bob")
        val fragment = openTab()
        // bob has a name, an avatar (his IRL one), a bio and interests but no cover: 4 of 5.
        waitUntil { fragment.binding.tvEditProfile.text.toString() == "Complete  80%" }
        standIn.backend.state.user("u2").addProperty("cover", "https://img.example/bob-cover.png")
        fragment.onRefresh()
        waitUntil { fragment.binding.tvEditProfile.text.toString() == "Edit profile" }
    }

    @Test
    fun premiumSlotCardOpensThePaywallForAnUnpaidUser() {
        standIn.signIn("alice")
        val fragment = openTab()
        waitUntil { fragment.view!!.textView("Get Premium") != null }
        fragment.view!!.textView("Get Premium")!!.performClick()
        waitUntil { momentsTab(fragment).parentFragmentManager.findFragmentByTag(BillingSubscriberFragment.TAG) != null }
        val sheet = momentsTab(fragment).parentFragmentManager.findFragmentByTag(BillingSubscriberFragment.TAG) as BillingSubscriberFragment
        assertEquals("irl_slot", (sheet.requireArguments().getSerializable("request") as pdb.app.billing.PremiumRequest).from)
    }

    @Test
    fun anotherUsersProfileShowsTheirs() {
        standIn.signIn("alice")
        val fragment = openTab("u2")
        waitUntil { fragment.binding.tvName.text.toString() == "bob" }
        assertEquals("5 followers · 8 following", fragment.binding.tvFollowing.text.toString())
        assertTrue(fragment.view!!.texts().contains("Summit reached"))
        assertNotNull(fragment.view!!.textView("Weekend hiker."))
    }
}
