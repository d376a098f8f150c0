/*
 * Robolectric tests of the community tab, inside HomeActivity and inside CommunityExploreActivity.
 * openTab seeds the backend configs, saves community as the main tab and starts HomeActivity. It
 * returns the controller with the first HomeCommunityTab that has a view. Every wait goes through
 * settle, which moves the main looper clock forward in 50 ms steps until a condition holds. Tests
 * read the inner pages through page<T>() and check the backend's community state for default tabs,
 * reloads, posts, board rows, pager sync, geocoding, the one-time guide, joining to reply and the
 * explore screen.
 */
package pdb.app.community

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import pdb.app.HomeActivity
import pdb.app.base.router.Router
import pdb.app.base.toast.AppToast
import pdb.app.base.wigets.DividerTabLayout
import pdb.app.common.UserContext
import pdb.app.network.UserConfigs
import pdb.app.profilebase.board.join.JoinBoardSheet
import pdb.app.repo.auth.OnBoarding
import pdb.app.testing.StandInRule
import unnamed.AdLoadState
import unnamed.KVStore
import unnamed.appContext
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeCommunityTabTest {
    @get:Rule
    val standIn = StandInRule()

    @Before
    fun newProcess() {
        // The guide-shown flag is set on HomeCommunityViewModel itself, not on an instance, so it
        // is reset before each test, as in a new process.
        HomeCommunityViewModel.setGuideShown(false)
    }

    /**
     * A getter, so each use reads the current backend community state.
     */
    private val community get() = standIn.backend.state.community

    /** The community tab as the home screen shows it (the saved "community" tab), on [defaultTab] (none: Trending). */
    private fun openTab(defaultTab: String? = null): Pair<ActivityController<HomeActivity>, HomeCommunityTab> {
        setDefaultTab(defaultTab)
        standIn.backend.state.seed.getAsJsonObject("paid").remove("offer") // the offer sheet is BillingTest's
        // HomeActivity opens on the tab saved under MainTabID, so the value must be stored before
        // the activity is built.
        KVStore.putString("MainTabID", "community")
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        var tab: HomeCommunityTab? = null
        // Takes only a tab whose view exists, so an instance without a view is skipped.
        settle { tab = controller.get().supportFragmentManager.fragments.filterIsInstance<HomeCommunityTab>().firstOrNull { it.view != null }; tab != null }
        return controller to tab!!
    }

    /** Runs the main looper (and its clock) until [done] holds. */
    private fun settle(timeoutMs: Long = 5000, done: () -> Boolean) {
        // The deadline is wall-clock time, while idleFor moves only the looper's clock. Each pass
        // takes at least 10 ms real and 50 ms looper time, so the 5000 ms default allows at most
        // about 500 passes, or 25 s of looper time.
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private fun setDefaultTab(tab: String?) {
        // A null tab still writes defaultTab, because Gson's addProperty stores JsonNull for null.
        // The configs are then reloaded so the session has them before the tab opens.
        standIn.backend.state.seed.getAsJsonObject("configs").add("communityConfig", JsonObject().apply { addProperty("defaultTab", tab) })
        runBlocking { UserContext.current().loadConfigs() }
    }

    private fun HomeCommunityTab.tabs() = requireView().findViewById<DividerTabLayout>(R.id.tabLayout)!!

    private fun HomeCommunityTab.selectedTab() = tabs().getTabAt(tabs().selectedTabPosition)!!.text.toString()

    /**
     * Returns null while the pager has not yet created a page of that type.
     */
    private inline fun <reified T : Fragment> HomeCommunityTab.page(): T? = childFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    /**
     * Reads the adapter's data, not the laid-out views, so posts off screen count too.
     */
    private fun CommunityFeedFragment.texts() = postsAdapter.data.map { it.text }

    /**
     * Depth-first search for a TextView whose text matches exactly; hidden views are searched as
     * well.
     */
    private fun View.findText(text: String): View? {
        if (this is TextView && this.text.toString() == text) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findText(text)?.let { return it }
        return null
    }

    @Test
    fun theInnerTabsAndTheDefaultOneFromTheSession() {
        standIn.signIn("alice")
        val (_, tab) = openTab("latest")
        // The tab order stays Latest, Trending, Following whatever the config says; only the
        // selected tab changes.
        assertEquals(listOf("Latest", "Trending", "Following"), (0 until tab.tabs().tabCount).map { tab.tabs().getTabAt(it)!!.text.toString() })
        // Latest is HomeCommunityRegionFragment, Trending is HomeCommunityFragment and Following
        // is HomeCommunityFollowingFragment, as the waits in this test show.
        settle { tab.page<HomeCommunityRegionFragment>()?.texts()?.size == 3 }
        assertEquals("Latest", tab.selectedTab())
        assertEquals("Hello, community!", tab.page<HomeCommunityRegionFragment>()!!.texts().first())

        // Changing the live session's configs moves the selection without reopening the screen; a
        // null communityConfig falls back to Trending.
        UserContext.current().updateUserConfigs { copy(communityConfig = null) }
        settle { tab.selectedTab() == "Trending" }
        settle { tab.page<HomeCommunityFragment>()?.texts()?.firstOrNull() == "Trail tips for spring?" }

        UserContext.current().updateUserConfigs { copy(communityConfig = UserConfigs.CommunityConfig("following")) }
        settle { tab.selectedTab() == "Following" }
        settle { tab.page<HomeCommunityFollowingFragment>()?.texts() == listOf("Trail tips for spring?", "Anyone else plan every weekend in advance?") }
    }

    @Test
    fun tappingTheTabAgainReloadsTheVisiblePage() {
        standIn.signIn("alice")
        val (_, tab) = openTab()
        settle { tab.page<HomeCommunityFragment>()?.texts()?.size == 3 }
        // The post is added straight to the backend list, so only a reload can bring it into the
        // feed.
        community.posts += JsonObject().apply {
            addProperty("id", "p9"); addProperty("boardId", "b1"); addProperty("authorId", "u2")
            addProperty("text", "Fresh one"); addProperty("createdAt", 1800000000000L); addProperty("replyCount", 99)
        }
        tab.refreshCurrentTab()
        settle { tab.page<HomeCommunityFragment>()!!.texts().firstOrNull() == "Fresh one" }
    }

    @Test
    fun aPostMadeOnTheCreatePostScreenShowsInTheFeed() {
        standIn.signIn("alice")
        val (_, tab) = openTab()
        settle { tab.page<HomeCommunityFragment>()?.texts()?.size == 3 }
        tab.requireView().findViewById<View>(R.id.ivNewPost)!!.performClick()
        val intent = shadowOf(appContext() as Application).nextStartedActivity
        assertEquals(Router.ACTION_CREATE_POST, intent.action)
        val screen = Robolectric.buildActivity(CreatePostActivity::class.java, intent).setup().get()

        // An empty post is refused with a toast, and the backend's three seeded posts stay
        // unchanged.
        screen.postButton.performClick()
        assertEquals("Write something first", ShadowToast.getTextOfLatestToast())
        assertEquals(3, community.posts.size)

        screen.textField.setText("My first post")
        screen.postButton.performClick()
        settle { screen.isFinishing }
        // The new post lands on board b1, although no board is picked on screen.
        assertEquals("b1", community.posts.last()["boardId"].asString)
        settle { "My first post" in tab.page<HomeCommunityFragment>()!!.texts() }
    }

    @Test
    fun aBoardRowShowsItsUnreadCountAndCoverUnderTheTitle() {
        standIn.signIn("alice")
        // Setting a cover URL on board b2 before the tab opens makes its row show a visible cover.
        community.boards["b2"]!!.addProperty("coverUrl", "https://img.example/intj.png")
        val (_, tab) = openTab()
        val boards = { tab.page<HomeCommunityFragment>()?.requireView()?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvBoards) }
        // Waits until all four rows exist and position 2 is bound, since rows bind only as the
        // list lays them out.
        settle { (boards()?.adapter?.itemCount ?: 0) == 4 && boards()!!.findViewHolderForAdapterPosition(2) != null }
        val row = boards()!!.findViewHolderForAdapterPosition(2)!!.itemView
        assertEquals("INTJ Lounge", row.findViewById<TextView>(R.id.tvName)!!.text.toString())
        assertEquals("1.2K", row.findViewById<TextView>(R.id.tvUnreadCount)!!.text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.ivCover)!!.visibility)
        assertTrue(tab.page<HomeCommunityFragment>()!!.requireView().findText("Join communities") != null)
        assertEquals("3", boards()!!.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvUnreadCount)!!.text.toString())
    }

    @Test
    fun aSwipeSelectsThePagesTabSoTheFormerTabTapsBack() {
        standIn.signIn("alice")
        val (_, tab) = openTab()
        val pager = tab.requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager)!!
        settle { tab.selectedTab() == "Trending" }
        // Moving the pager to page 0 without animation must also move the tab selection to Latest.
        pager.setCurrentItem(0, false)
        settle { tab.selectedTab() == "Latest" }
        // If the swipe had not updated the tabs, Trending would still be selected, and tapping it
        // would only reselect it without moving the pager back to 1.
        tab.tabs().getTabAt(1)!!.view.performClick()
        assertEquals(1, pager.currentItem)
    }

    private fun locate(tab: HomeCommunityTab, lat: Double = 48.85, lon: Double = 2.35): HomeCommunityRegionFragment {
        // Grants both location permissions and turns GPS on, so the locate click finds an enabled
        // provider.
        shadowOf(appContext() as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = appContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setLocationEnabled(true)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        settle { tab.page<HomeCommunityRegionFragment>()?.view != null }
        val page = tab.page<HomeCommunityRegionFragment>()!!
        page.locateView.onLocateClick!!.invoke()
        // The state turns LOADING as soon as the click happens, before any location arrives.
        assertEquals(AdLoadState.LOADING, page.locateView.state.loadState)
        // The location comes through the best enabled provider and carries the current time.
        shadowOf(manager).simulateLocation(Location(manager.getBestProvider(Criteria(), true)).apply {
            latitude = lat
            longitude = lon
            time = System.currentTimeMillis()
        })
        // SUCCESS comes only once the region has come back from the server.
        settle { page.locateView.state.loadState == AdLoadState.SUCCESS }
        return page
    }

    @Test
    fun aLocationFixBecomesARegionOnTheServerAndASuccessBanner() {
        standIn.signIn("alice")
        val (_, tab) = openTab("latest")
        val page = locate(tab)
        val region = community.regions["u1"]!!
        assertEquals("Paris", region["city"].asString)
        assertEquals("Île-de-France", region["province"].asString)
        assertEquals("fr", region["countryCode"].asString)
        // When the first geocoder answers, it is called once and the second is never called.
        assertEquals(1, community.geocoderCalls["nominatim"])
        assertNull(community.geocoderCalls["geocode"])
        settle { page.locateView.state.text == "Paris" }

        // A second tap waits for a new fix, not the old one.
        locate(tab, 45.76, 4.84)
        settle { page.locateView.state.text == "Lyon" }
        assertEquals("Lyon", community.regions["u1"]!!["city"].asString)
    }

    @Test
    fun aFailingFirstGeocoderFallsBackToTheSecond() {
        standIn.signIn("alice")
        // With the first geocoder down, the region still resolves through the second, which is
        // called once.
        community.nominatimDown = true
        val (_, tab) = openTab("latest")
        locate(tab)
        assertEquals("Paris", community.regions["u1"]!!["city"].asString)
        assertEquals(1, community.geocoderCalls["geocode"])
    }

    @Test
    fun theCreatePostGuideShowsOncePerUser() {
        standIn.signIn("alice")
        val (first, tab) = openTab()
        val tip = "Create a new post here"
        // The tip shows on the first open, and the user's needsCommunityGuide flag is cleared by
        // the time it is seen.
        settle { tab.requireView().findText(tip) != null }
        assertFalse(OnBoarding.needsCommunityGuide("u1"))
        // The first HomeActivity is torn down before the second one opens.
        first.pause().stop().destroy()

        HomeCommunityViewModel.setGuideShown(false) // a new process
        val (_, again) = openTab()
        settle { again.page<HomeCommunityFragment>()?.texts()?.size == 3 }
        // One more second of looper time gives a delayed guide the chance to appear before
        // asserting that it does not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(again.requireView().findText(tip))
    }

    @Test
    fun aReplyOnABoardNotJoinedAsksToJoinAndIsSentAfterJoining() {
        standIn.signIn("bob")
        val (host, tab) = openTab()
        // User u2 has not joined b2, so the reply is held back and a toast asks to join; no
        // comment reaches the backend.
        tab.viewModel.reply(host.get(), "b2", "p1", "Me too")
        settle { AppToast.lastShown?.view?.findText("Join this board to reply") != null }
        val bar = AppToast.lastShown!!
        assertTrue(community.comments.isEmpty())

        (bar.view.findText("Join") as TextView).performClick()
        settle { host.get().supportFragmentManager.findFragmentByTag(JoinBoardSheet.TAG)?.view != null }
        (host.get().supportFragmentManager.findFragmentByTag(JoinBoardSheet.TAG) as JoinBoardSheet).joinButton.performClick()
        settle { "b2" in community.members["u2"].orEmpty() }

        // The test sends the reply again after joining, and the backend then holds exactly one
        // comment with that text.
        tab.viewModel.reply(host.get(), "b2", "p1", "Me too")
        settle { community.comments.size == 1 }
        assertEquals("Me too", community.comments[0]["text"].asString)
    }

    @Test
    fun theExploreScreenShowsOnlyTrendingAndItsBackIconFinishes() {
        standIn.signIn("alice")
        val screen = Robolectric.buildActivity(CommunityExploreActivity::class.java).setup().get()
        val tab = screen.supportFragmentManager.fragments.filterIsInstance<HomeCommunityTab>().single()
        settle { tab.view != null }
        // The explore screen shows only the Trending tab, and its back view finishes the activity.
        assertEquals(listOf("Trending"), (0 until tab.tabs().tabCount).map { tab.tabs().getTabAt(it)!!.text.toString() })
        tab.requireView().findViewById<View>(R.id.nav_back)!!.performClick()
        assertTrue(screen.isFinishing)
    }
}
