package pdb.app.user

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import pdb.app.base.R as BaseR
import pdb.app.base.router.Router
import pdb.app.billing.BillingSubscriberFragment
import pdb.app.common.UserContext
import pdb.app.community.CreatePostActivity
import pdb.app.fundation.award.UserAwardCenterActivity
import pdb.app.profilebase.R as ProfileBaseR
import pdb.app.testing.StandInRule
import pdb.app.testing.launchResolved
import pdb.app.testing.waitUntil
import pdb.app.user.coins.CoinsEngageActivity
import unnamed.appContext

@RunWith(RobolectricTestRunner::class)
class UserProfileFragmentTest {
    @get:Rule
    val standIn = StandInRule()

    /** Opens the user tab as the home screen creates it, for [userId] (the signed-in user's by default). */
    private fun openTab(userId: String = UserContext.me()): UserProfileFragment {
        // The home screen loads the session's account and configs before its tabs.
        runBlocking { UserContext.preload(UserContext.me()) }
        // The fragment is added with commitNow, so its view exists once host returns, but its data
        // still arrives asynchronously.
        val fragment = ProfileTestHost.host(UserProfileFragment.newInstance(userId))
        // Either moment title counts as loaded: alice's moments include the first and bob's the
        // second, so one wait serves both the own tab and another user's tab.
        waitUntil { fragment.view?.texts()?.contains("First coffee of the day") == true || fragment.view?.texts()?.contains("Summit reached") == true }
        return fragment
    }

    /** Opens the Me tab, then the menu of its moment "First coffee of the day", and taps [item]. */
    private fun tapOnFirstMomentsMenu(item: Int): UserProfileFragment {
        // meTab leaves the tab shown inside the home screen and drains every started-activity
        // record, so later nextStarted checks see only what this test starts.
        val tab = standIn.meTab()
        waitUntil { tab.view!!.textView("First coffee of the day") != null }
        (tab.view!!.textView("First coffee of the day")!!.parent as View).findViewById<View>(R.id.ivFeedMore)!!.performClick()
        // The menu opens as a popup window; item is a view id inside its content, such as the base
        // delete or edit id.
        shadowOf(appContext() as android.app.Application).latestPopupWindow.contentView.findViewById<View>(item)!!.performClick()
        return tab
    }

    /**
     * The moments list is a child fragment of the tab; first() throws if the tab has not added it
     * yet.
     */
    private fun momentsTab(fragment: UserProfileFragment) =
        fragment.childFragmentManager.fragments.filterIsInstance<UserMomentsTabFragment>().first()

    /**
     * The follower line, bio, hobby tags, tab titles and coin badge all come from alice's seed;
     * the badge loads separately, so it is awaited rather than asserted at once.
     */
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
    fun deletingAMomentFromItsMenuRemovesItOnceConfirmed() {
        val tab = tapOnFirstMomentsMenu(BaseR.id.common_delete)
        // The menu's delete only asks; the dialog's own button, which reuses the same delete id,
        // confirms it.
        ShadowDialog.getLatestDialog().findViewById<View>(BaseR.id.common_delete)!!.performClick()
        waitUntil { tab.view!!.textView("First coffee of the day") == null }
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
        // The sheet is looked up in the moments tab's parent manager, which is the profile tab's
        // child manager; its request records irl_slot as the place the paywall came from.
        waitUntil { momentsTab(fragment).parentFragmentManager.findFragmentByTag(BillingSubscriberFragment.TAG) != null }
        val sheet = momentsTab(fragment).parentFragmentManager.findFragmentByTag(BillingSubscriberFragment.TAG) as BillingSubscriberFragment
        assertEquals("irl_slot", (sheet.requireArguments().getSerializable("request") as pdb.app.billing.PremiumRequest).from)
    }

    @Test
    fun anotherUsersProfileShowsTheirs() {
        standIn.signIn("alice")
        // Passing u2 shows bob's profile while alice stays signed in.
        val fragment = openTab("u2")
        waitUntil { fragment.binding.tvName.text.toString() == "bob" }
        assertEquals("5 followers · 8 following", fragment.binding.tvFollowing.text.toString())
        assertTrue(fragment.view!!.texts().contains("Summit reached"))
        assertNotNull(fragment.view!!.textView("Weekend hiker."))
    }

    @Test
    fun theHeaderButtonsOpenTheSettingsCoinsAndAwards() {
        val tab = standIn.meTab()
        // nextStarted takes start records in order, so each check must follow its own click; both
        // the coin icon and its badge are expected to open the coins screen.
        tab.binding.tvEditProfile.performClick()
        assertEquals(Router.ACTION_PROFILE_SETTING, nextStarted().action)
        for (button in listOf(tab.binding.ivCoins, tab.binding.coinBadge)) {
            button.performClick()
            assertEquals(CoinsEngageActivity::class.java.name, nextStarted().component!!.className)
        }
        tab.binding.ivAward.performClick()
        assertEquals(UserAwardCenterActivity::class.java.name, nextStarted().component!!.className)
    }

    /**
     * NATIVE graphics mode decodes the PNG for real, so the shown bitmap's pixel can be compared.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPicturePickedWithTheNewPostButtonIsPostedAsANewMomentShowingIt() {
        val tab = standIn.meTab()
        tab.binding.ivNewPost.performClick()
        val home = shadowOf(tab.requireActivity())
        // png(0x0000AA) writes a 4x4 solid picture; read back fully opaque, it is 0xFF0000AA, the
        // value the wait compares.
        val picture = Uri.fromFile(File(appContext().cacheDir, "post.png").apply { writeBytes(png(0x0000AA)) })
        // Answers the picker that the new-post button started for a result, with the picture's
        // file Uri as the data.
        home.receiveResult(home.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picture))
        // Skips start records until the create-post action, then launches whichever activity the
        // manifest resolves for it, expected to be CreatePostActivity.
        val editor = launchResolved(generateSequence { nextStarted() }.first { it.action == Router.ACTION_CREATE_POST }) as CreatePostActivity
        editor.textField.setText("Sunset over the bay")
        editor.postButton.performClick()
        waitUntil {
            val row = tab.view!!.textView("Sunset over the bay")?.parent as? View
            val shown = row?.allViews()?.filterIsInstance<ImageView>()?.first()?.drawable as? BitmapDrawable
            shown?.bitmap?.getPixel(0, 0) == 0xFF0000AA.toInt()
        }
        assertEquals("Sunset over the bay", standIn.backend.state.profile.moments["u1"]!!.first()["target"].asJsonObject["content"].asString)
    }

    @Test
    fun editingAMomentSavesItsNewTextToThePost() {
        val tab = tapOnFirstMomentsMenu(BaseR.id.common_edit)
        // The edit item starts the editor with an intent that carries the moment, so the text
        // field already holds its current text.
        val editor = Robolectric.buildActivity(CreatePostActivity::class.java, nextStarted()).setup().get()
        assertEquals("First coffee of the day", editor.textField.text.toString())
        editor.textField.setText("Second coffee")
        editor.postButton.performClick()
        waitUntil { tab.view!!.textView("Second coffee") != null }
        assertEquals("Second coffee", standIn.backend.state.profile.findPost("p1")!!["content"].asString)
    }
}
