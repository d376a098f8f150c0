/*
 * Hosts the home screen: a bottom tab bar whose cells choose which tab fragment is shown in one
 * container. setupHome checks that the user session can supply a badge manager, then inflates the
 * layout. It either starts onboarding or handles the launch intent, builds a TabPagerAdapter, and
 * launches coroutines that feed it tab lists, tab choices, badges, location, update checks and
 * billing offers. Tab choices flow through the local selectTab closure, which is stored in
 * selectTabByName so dispatchSelectTab can reach it. TabPagerAdapter shows one fragment per tab
 * and hides the others; it defers work while fragment state is saved until onResume calls
 * removeStaleFragments.
 */
package pdb.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.Toast

import androidx.collection.ArraySet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import androidx.fragment.app.commitNow
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import pdb.app.base.router.Router
import pdb.app.base.toast.AppToast
import pdb.app.base.wigets.LottieBottomNavBar
import pdb.app.billing.BillingManager
import pdb.app.billing.BillingSubscriberFragment
import pdb.app.billing.PremiumLinkRequest
import pdb.app.billing.OfferHelper
import pdb.app.chat.instant.InstantChatClient
import pdb.app.common.BaseUserActivity
import pdb.app.common.UserContext
import pdb.app.common.track.Track
import pdb.app.common.update.UpdateChecker
import pdb.app.community.HomeCommunityTab
import pdb.app.databinding.ActivityHomeBinding
import pdb.app.inbox.InboxV2Fragment
import pdb.app.onboarding.OnboardingPlantCheckInActivity
import pdb.app.repo.auth.OnBoarding
import pdb.app.repo.auth.UserOnboarding
import pdb.app.search.home.HomeTrendingSearchFragment
import pdb.app.user.UserProfileFragment
import pdb.app.user.irl.feed.HomeFeedsFragment

import unnamed.AppLog
import unnamed.AppRuntime
import unnamed.BadgeManager
import unnamed.DebugConfig
import unnamed.EventBus
import unnamed.IrlOnboardingDoneEvent
import unnamed.OnboardingDoneEvent
import unnamed.HomeTabsProvider
import unnamed.InitialPadding
import unnamed.KVStore
import unnamed.LocationFetcher
import unnamed.OverlayHost
import unnamed.PopupHost
import unnamed.applyTransparentBars
import unnamed.currentOverlayHost
import unnamed.currentPopupHost
import unnamed.doOnDestroy
import unnamed.isNightMode
import unnamed.logError
import unnamed.runOnResumed

class HomeActivity : BaseUserActivity() {

    /**
     * Null until setupHome inflates it, and stays null if setupHome leaves early, so
     * requireBinding throws in that case.
     */
    internal var binding: ActivityHomeBinding? = null
    internal val requireBinding
        get() = binding!!

    /**
     * Kept as a field so onResume can refresh badges; it stays null when the session couldn't
     * supply one.
     */
    private var badgeManager: BadgeManager? = null

    /**
     * Set by onTouchEvent and never reset for the life of this activity.
     */
    internal var hasTouched = false

    /** A tab asked for before its cell was in the bar; TabSetupObserver selects it when the cell arrives. */
    internal var unmetTab: String? = null

    private var selectedTabId: Int? = null

    companion object {
        /**
         * Lives in the companion, so it is one flag for the whole process. setupHome sets it only
         * after the badge check passes; finish and onDestroy clear it.
         */
        private var isRunning: Boolean = false
        val isAlive: Boolean
            get() = isRunning

        /** Selects the tab saved under [tabName] ("community", "irl", "user", "inbox", else the first). */
        fun dispatchSelectTab(userId: String, activity: HomeActivity, pagerAdapter: TabPagerAdapter, tabName: String?) {
            // Only tabName is used. Before setupHome assigns selectTabByName, the call does
            // nothing.
            activity.selectTabByName?.invoke(tabName)
        }
    }

    /**
     * Holds setupHome's local selectTab so code outside setupHome can select tabs by name.
     */
    private var selectTabByName: ((String?) -> Unit)? = null

    override fun setupHome(savedInstanceState: Bundle?) {
        // runCatching turns any failure to read the badge manager into null, which sends the user
        // back to login.
        val badgeManager = runCatching {
            userContext.badgeManager.also { this.badgeManager = it }
        }.getOrNull()
        if (badgeManager == null) {
            AppLog.e("PDB_LOGIN", "home pager can't get userContext")
            // This path returns before isRunning is set or binding is inflated, so the activity
            // finishes with no content.
            UserContext.logout()
            Router.toLogin()
            finish()
            return
        }
        isRunning = true
        val userId = userContext.userId
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(requireBinding.root)
        // Records that an onboarding screen was started, so the later shouldStart check doesn't
        // open a second one.
        var toOnboarding = false
        intent?.also {
            val onboarding = it.getBundleExtra("OnBoarding")?.getParcelable<UserOnboarding>("userOnboarding")
            // Onboarding starts only when none is running and this user isn't already listed. The
            // intent must also carry an onboarding that needs it, or the debug flag must force it;
            // when forced with no extra, screenFor receives null.
            if (!OnBoarding.isOnBoardingProcessing && !OnBoarding.inOnBoardingList.contains(userId)
                && ((onboarding != null && onboarding.needOnBoarding(userId)) ||
                    DebugConfig.forceOnboarding() == true)) {
                // The extra is dropped so the same intent can't trigger onboarding again.
                it.removeExtra("OnBoarding")
                toOnboarding = true
                OnBoarding.isOnBoardingProcessing = true
                AppLog.e(msg = "Start OnboardingActivity from Intent")
                startActivity(
                    Intent(this, OnboardingPlantCheckInActivity.screenFor(onboarding)).apply {
                        putExtra("userOnboarding", onboarding)
                    }
                )
            } else {
                // Deep links and tab extras are handled only when onboarding was not started from
                // this intent.
                handleIntent(it)
            }
        }
        applyTransparentBars()

        val divider = requireBinding.divider
        val dividerParams = divider.layoutParams as ViewGroup.MarginLayoutParams
        // At night the divider uses the preview fill with no margin. By day it uses majorColor
        // with a -1 bottom margin, so it overlaps the view below by one pixel.
        if (isNightMode()) {
            requireBinding.divider.setBackgroundResource(R.color.preview_fillColor)
            dividerParams.bottomMargin = 0
        } else {
            requireBinding.divider.setBackgroundResource(R.color.majorColor)
            dividerParams.bottomMargin = -1
        }
        // Reassigning the params is what applies the changed margin.
        divider.layoutParams = dividerParams

        // The adapter starts with no tabs; they arrive through HomeTabsProvider.observeTabs
        // further down.
        val tabPagers = TabPagerAdapter(
            supportFragmentManager,
            userId
        )
        // Stored so onResume, onSaveInstanceState and onRestoreInstanceState can reach the same
        // adapter.
        pagerAdapter = tabPagers

        // Selects the bottom tab by its saved name; falls back to the first tab
        fun selectTab(tabName: String?) {
            AppLog.e(msg = "Selected Home tab $tabName")
            var tab = tabName
            // A new user with no saved name lands on "community".
            if (tab.isNullOrEmpty() && UserContext.isNewUser(userId)) {
                tab = "community"
            }
            val navBar = requireBinding.homeBottomNavView
            // Each branch yields whether the bar had the requested cell. "community" falls back to
            // the IRL cell. The else branch always yields true: it selects the chat cell, or else
            // shows the first panel and bar index 0.
            val selected = when (tab) {
                "community" -> navBar.selectItem(R.id.communityTabIcon, true) ||
                    navBar.selectItem(R.id.irlTabIcon, true)
                "irl" -> navBar.selectItem(R.id.irlTabIcon, true)
                "user" -> navBar.selectItem(R.id.user, true)
                "inbox" -> navBar.selectItem(R.id.inboxTabIcon, true)
                else -> {
                    if (navBar.selectItem(R.id.chatTabIcon, true)) {
                        tabPagers.showTab(0)
                        Track.searchTabShow()
                    } else {
                        tabPagers.showTab(0)
                        navBar.setSelectedIndex(0)
                        if (tabPagers.getCurrentTabId() == R.id.chatTabIcon) {
                            Track.searchTabShow()
                        }
                    }
                    true
                }
            }
            // Example: asking for "inbox" before the inbox cell exists sets unmetTab to "inbox"
            // and shows panel 0; a successful selection clears it.
            unmetTab = tab.takeIf { !selected }
            if (!selected) {
                tabPagers.showTab(0)
                navBar.setSelectedIndex(0)
                if (tabPagers.getCurrentTabId() == R.id.chatTabIcon) {
                    Track.searchTabShow()
                }
            }
        }

        selectTabByName = ::selectTab
        // The tabs follow irlSettings.enable; a tap shows its tab; the server's main tab applies
        // until the user touches the screen; the user tab shows the coin badge.
        lifecycleScope.launch {
            IrlEnabledFlow(userContext.configs).collect(TabSetupObserver(Ref.ObjectRef(), tabPagers, this@HomeActivity, badgeManager, userId))
        }
        lifecycleScope.launch {
            // filterNotNull and distinctUntilChanged make MainTabObserver see each new non-null
            // main tab once.
            SelectedMainTabFlow(userContext.configs).filterNotNull().distinctUntilChanged().collect(MainTabObserver(this@HomeActivity, userId, tabPagers))
        }
        lifecycleScope.launch { badgeManager.changes().collect(UserCoinBadgeObserver(this@HomeActivity)) }

        // At most one badge observer runs. Each distinct user id emitted cancels the previous job
        // before launching badgeManager.observe again.
        var badgeObserverJob: Job? = null
        lifecycleScope.launch {
            userContext.userInfo
                .map { it?.id }
                .distinctUntilChanged()
                .collectLatest {
                    badgeObserverJob?.cancel()
                    badgeObserverJob = lifecycleScope.launch { badgeManager.observe(userId) }
                }
        }
        // load local config
        lifecycleScope.launch {
            // With a saved "MainTabID" that name is selected at once. Otherwise the selection
            // happens after user info arrives, so isNewUser can decide.
            val tabId = KVStore.getString("MainTabID")
            // With nothing saved, whether the user is new is known once the session's user info is in.
            if (tabId.isNullOrEmpty()) userContext.userInfo.filterNotNull().first()
            selectTab(tabId)
            if (tabId == null || tabId.isEmpty()) {
                // Only when nothing was saved: the first non-null mainTab from user info is
                // selected, and take(1) ends the collection after it.
                userContext.userInfo
                    .map { it?.mainTab }
                    .filterNotNull()
                    .distinctUntilChanged()
                    .take(1)
                    .collectLatest { tab ->
                        selectTab(tab)
                    }
            }
        }
        lifecycleScope.launch {
            // Every config state emission redraws the bottom bar.
            userContext.config.state.collectLatest {
                requireBinding.homeBottomNavView.invalidate()
            }
        }
        userContext.refresh()

        val locationFetcher = LocationFetcher(this)
        // The first fix that carries a location is forwarded and updates stop, so location is
        // reported once per request.
        locationFetcher.locationState.observe(this) {
            it.location?.let { loc ->
                updateLocation(loc)
                locationFetcher.stopUpdates()
            }
        }

        // The idle handler runs once the main queue first goes idle, delaying this work past
        // startup. Its body does anything only if the user is still logged in at that moment.
        mainLooper.queue.addIdleHandler {
            if (UserContext.isLoggedIn()) {
                tabPagers.onReady()

                lifecycleScope.launch {
                    userContext.loadUserInfo()
                }

                val processLifecycleOwner = ProcessLifecycleOwner.get()
                // Location is requested only while the app process is at least STARTED.
                if (processLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    locationFetcher.requestLocation(this)
                }

                val chatReconnect = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_RESUME) {
                        // A failing reconnect is swallowed, so resuming the app never crashes
                        // here.
                        runCatching {
                            InstantChatClient.connect(userContext)
                        }
                    }
                }
                processLifecycleOwner.lifecycle.addObserver(chatReconnect)
                // The process outlives this activity: its observer goes with the activity.
                lifecycle.doOnDestroy { processLifecycleOwner.lifecycle.removeObserver(chatReconnect) }
            }
            // Returning false removes the idle handler, so this block runs once.
            false
        }

        lifecycleScope.launch {
            // collectBadges runs only while the activity is resumed; it is cancelled on pause and
            // relaunched on the next resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                badgeManager.collectBadges()
            }
        }

        lifecycleScope.launch {
            UserContext.preload(userId)
        }

        // check update
        val isCanary = false
        // Old downloads are cleaned on the IO dispatcher first, then the update check runs back on
        // the main dispatcher.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                UpdateChecker.cleanDownloads(isCanary)
            }
            UpdateChecker(this@HomeActivity, isCanary).check()
        }

        val billingManager = BillingManager(autoConnect = true)
        billingManager.start(this, this, userId)

        lifecycleScope.launch {
            HomeTabsProvider.refresh()
        }
        // This second onboarding path runs only when the intent didn't already start one.
        if (!toOnboarding) {
            lifecycleScope.launch {
                if (OnBoarding.shouldStart(userId)) {
                    toOnboarding = true
                    startActivity(Intent(this@HomeActivity, OnboardingPlantCheckInActivity.screenFor(userContext.userInfo.value?.onboarding)))
                }
            }
        }
        // The onboarding posts its end: another onboarding may run again, and an IRL user lands on the IRL tab.
        lifecycleScope.launch {
            // Collects for as long as the activity's lifecycleScope lives.
            EventBus.events().collect { event ->
                if (event is OnboardingDoneEvent || event is IrlOnboardingDoneEvent) OnBoarding.setInProgress(false)
                if (event is IrlOnboardingDoneEvent) selectTab("irl")
            }
        }
        lifecycleScope.launch {
            // The bar and the adapter receive the same list. That lets setSelectedIndex and
            // showTab share one index, as in onRestoreInstanceState.
            HomeTabsProvider.observeTabs { tabs ->
                requireBinding.homeBottomNavView.setTabs(tabs)
                tabPagers.setTabs(tabs)
            }
        }

        // IRL Relation Guide
        supportFragmentManager.setFragmentResultListener("irlRelationGuide", this) { requestKey, bundle ->
            onGuideResult(tabPagers, requestKey, bundle)
        }

        val offerHelper = OfferHelper(userContext, billingManager)
        // The first offer check starts right away; offerJob remembers it so a resume can tell
        // whether a check is still running.
        var offerJob: Job? = lifecycleScope.launch { offerHelper.check(this@HomeActivity) }

        // Follows the process, not this activity: false after the app stops, true again on start.
        var isForeground = true

        // When added, the observer is replayed up to the process's current state. The isActive
        // test keeps a replayed or repeated ON_RESUME from launching a check while one still runs.
        // Example: app goes to background (ON_STOP), returns (ON_START, ON_RESUME), and a new
        // check starts if the old job has ended.
        val onLifecycleResume = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP) {
                isForeground = false
            } else if (event == Lifecycle.Event.ON_START) {
                isForeground = true
            } else if (isForeground && event == Lifecycle.Event.ON_RESUME && offerJob?.isActive != true) {
                offerJob = lifecycleScope.launch { offerHelper.check(this@HomeActivity) }
            }
        }

        ProcessLifecycleOwner.get().lifecycle.addObserver(onLifecycleResume)

        lifecycle.doOnDestroy {
            ProcessLifecycleOwner.get().lifecycle.removeObserver(onLifecycleResume)
        }
    }

    /**
     * Reads three independent inputs. A "deeplinkUrl" Uri is routed at once. Data with the pdb
     * scheme is acted on once resumed. A "tabId" int extra is also applied once resumed. Each is
     * removed so it is handled once.
     */
    private fun handleIntent(it: Intent) {
        (it.getParcelableExtra<Uri>("deeplinkUrl"))?.also { uri ->
            Router.tryRoute(uri)
            it.removeExtra("deeplinkUrl")
        }
        // The app's own links (Router.tryRoute): pdb://premium opens the paywall, pdb://search?q=
        // the search tab searching the word.
        it.data?.takeIf { uri -> uri.scheme == "pdb" }?.also { uri ->
            it.data = null
            lifecycle.runOnResumed(true) {
                when (uri.host) {
                    "premium" -> BillingSubscriberFragment.show(supportFragmentManager, PremiumLinkRequest())
                    "search" -> {
                        setSelectedTab(R.id.chatTabIcon)
                        // The search tab is selected first so its fragment can be found. If none
                        // is attached, nothing is searched; a missing q gives an empty query.
                        supportFragmentManager.fragments.filterIsInstance<HomeTrendingSearchFragment>().firstOrNull()?.search(uri.getQueryParameter("q").orEmpty())
                    }
                }
            }
        }
        // Int.MAX_VALUE stands for "no extra", so a tabId of exactly that value is ignored.
        val tabId = it.getIntExtra("tabId", Int.MAX_VALUE).takeIf { it != Int.MAX_VALUE }
        if (tabId != null) {
            it.removeExtra("tabId")
            lifecycle.runOnResumed(true) {
                selectedTabId = tabId
                setSelectedTab(tabId)
            }
        }
    }

    private var lastLocation: Location? = null

    fun updateLocation(loc: Location) {
        // Equal coordinates are skipped, so repeated fixes at one spot don't re-upload. The first
        // call always passes because a null lastLocation never matches.
        if (lastLocation?.latitude == loc.latitude && lastLocation?.longitude == loc.longitude) return
        lastLocation = loc
        lifecycleScope.launch { UserContext.updateLocation(loc) }
    }

    override fun finish() {
        super.finish()
        // Cleared as soon as finishing starts, before onDestroy runs.
        isRunning = false
    }

    override fun applyInsets(v: View, windowInsets: WindowInsets, initialPadding: InitialPadding) {
        // Any Throwable from inset handling is swallowed, leaving padding unchanged.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars())
            }
            super.applyInsets(v, windowInsets, initialPadding)
        } catch (t: Throwable) {
        }
    }

    private var onGuideView: IRLRelationGuideView? = null
    /**
     * The overlay view is created and added to the decor view only on the first result, and the
     * per-user shown flag is written then. Each result then sets the bitmap, the region and the
     * visibility. The bundle must carry "bitmap" and "codee", or the !! throws.
     */
    private fun onGuideResult(pagerAdapter: TabPagerAdapter, requestKey: String, bundle: Bundle) {
        when (requestKey) {
            "irlRelationGuide" -> {
                if (onGuideView == null) {
                    IRLRelationGuideView(this, null, 0) {}.also {
                        val decorView = window.decorView
                        ((decorView as? FrameLayout))?.addView(
                            it, ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                        )
                        onGuideView = it
                        KVStore.putBoolean("IRLRelationGuideShow:" + UserContext.currentUserId(), true)
                    }
                }
                onGuideView?.also {
                    it.setTargetBitmap(bundle.getParcelable<Bitmap>("bitmap")!!)
                }
                onGuideView?.also {
                    it.setRegion(bundle.getParcelable<Rect>("codee")!!)
                }
                // only visible while the IRL tab is shown
                onGuideView?.also {
                    val currentTabId = pagerAdapter.getCurrentTabId()
                    // Visibility is decided only when a result arrives, from the tab shown at that
                    // moment.
                    it.visibility = if (currentTabId != R.id.irlTabIcon) View.GONE else View.VISIBLE
                }
            }
        }
    }

    // --------------- tab bar ---------------

    override fun setSelectedTab(tabId: Int) {
        super.setSelectedTab(tabId)
        // binding is null before setupHome, and then only the base class is told.
        binding?.homeBottomNavView?.updateSelectedTab(tabId)
    }

    private var lastBackPressTime = 0L
    private val backPressInterval = 2000L // 两次返回间隔限制
    /**
     * Order matters: enabled back callbacks win, then the fragment back stack, and only then the
     * double-press exit.
     */
    override fun onBackPressed() {
        // 先判断 OnBackPressedDispatcher 里是否有子页面要处理返回
        if (onBackPressedDispatcher.hasEnabledCallbacks()) {
            onBackPressedDispatcher.onBackPressed()
            return
        }
        // 如果 FragmentManager 还有 backstack，也让子页面优先处理
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
            return
        }
        val now = SystemClock.uptimeMillis()
        val last = lastBackPressTime
        lastBackPressTime = now
        // Example: a press at 10,000 ms shows the hint; a press at 11,500 ms gives 1,500 ≤ 2,000
        // and exits. The first press always shows the hint, because lastBackPressTime starts at 0.
        if (SystemClock.uptimeMillis() - last <= backPressInterval) {
            super.onBackPressed()
        } else {
            // 弹出提示，提示用户再按一次退出
            runCatching {
                Toast.makeText(this, getString(R.string.home_press_again_exit), Toast.LENGTH_SHORT).show()
            }.exceptionOrNull()?.also {
                // If the platform Toast throws, the app's own toast shows the same text.
                AppToast.builder().text(R.string.home_press_again_exit).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before super.onCreate sets up content. The exit
        // callback prepares container-transform shared-element exits.
        window.requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
        setExitSharedElementCallback(MaterialContainerTransformSharedElementCallback())
        window.sharedElementsUseOverlay = false
        window.allowEnterTransitionOverlap = false
        super.onCreate(savedInstanceState)

        // The hosts are process-wide. Any left from an earlier activity are released before new
        // ones are bound to this one.
        currentOverlayHost?.release()
        currentPopupHost?.release()

        currentPopupHost = PopupHost(this)
        currentOverlayHost = OverlayHost(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        isRunning = false

        currentOverlayHost?.release()
        currentPopupHost?.release()
        currentPopupHost = null
        currentOverlayHost = null

        AppLog.e(msg = "HomeActivity Destroy")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only handleIntent runs again here; the onboarding check in setupHome is not repeated.
        intent?.also { handleIntent(it) }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Resume is where deferred fragment work lands: stale tab fragments are removed and a
        // pending tab is shown.
        badgeManager?.refresh()
        pagerAdapter?.removeStaleFragments()
    }

    private var pagerAdapter: TabPagerAdapter? = null

    override fun onSaveInstanceState(outState: Bundle) {
        // The base state is saved only when AppRuntime allows it, but "tabIndex" is always
        // written.
        if (AppRuntime.shouldSaveInstanceState()) {
            super.onSaveInstanceState(outState)
        }
        outState.putInt(
            "tabIndex",
            pagerAdapter?.getCurrentTab() ?: 0
        )
    }

    // 这里处理恢复后的选中逻辑
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // If the tabs haven't arrived yet, showTab's range check makes this a no-op for the panel.
        val tabIndex = savedInstanceState.getInt("tabIndex", 0)
        binding?.let {
            it.homeBottomNavView.setSelectedIndex(tabIndex)
            pagerAdapter?.showTab(tabIndex)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        hasTouched = true
        return super.onTouchEvent(event)
    }

    /**
     * Keeps the ordered tab list and one fragment per tab, tagged with the tab id as a string.
     * Exactly one is shown at a time through fragment transactions.
     */
    class TabPagerAdapter(
        private val fragmentManager: FragmentManager,
        private val userId: String
    ) {

        private val tabs = ArrayList<LottieBottomNavBar.TabItem>()
        /**
         * -1 until a showTab succeeds, and getCurrentTabId is null until then.
         */
        private var currentTab = -1

        fun tagForTab(index: Int) = tabs[index].id.toString()

        fun findFragment(index: Int): Fragment? {
            return fragmentManager.findFragmentByTag(index.toString())
        }

        fun getCurrentTab() = currentTab

        /**
         * Null while currentTab is out of range, including the initial -1.
         */
        fun getCurrentTabId() = tabs.getOrNull(currentTab)?.id

        /**
         * Tabs missing from the new list lose their fragments; tabs that remain keep theirs. Items
         * are compared by TabItem equality. Example: old [A, B, C], new [A, C]: after removeIf
         * only B is left, B's fragment is removed, the list becomes [A, C], and
         * showTab(currentTab) reuses the old index.
         */
        fun setTabs(tabList: List<LottieBottomNavBar.TabItem>) {
            tabs.removeIf { tabList.contains(it) }
            staleTags.removeAll(tabList.map { it.id.toString() })
            if (tabs.isNotEmpty()) {
                if (fragmentManager.isStateSaved) {
                    // With state saved, no transaction is allowed, so the tags are queued for
                    // removeStaleFragments.
                    tabs.forEach { staleTags.add(it.id.toString()) }
                } else {
                    try {
                        fragmentManager.commit {
                            tabs.mapNotNull { fragmentManager.findFragmentByTag(it.id.toString()) }
                                .forEach { remove(it) }
                        }
                    } catch (t: Throwable) {
                        t.logError()
                    }
                }
            }
            tabs.clear()
            tabs.addAll(tabList)
            // The same index may now name a different tab. If it is out of range, for example 2
            // after shrinking to two tabs, nothing changes.
            showTab(currentTab)
        }

        /**
         * Tags of fragments waiting to be removed once transactions are allowed; setTabs drops any
         * tag whose tab came back.
         */
        private val staleTags = ArraySet<String>()
        /**
         * All stale fragments are removed in one asynchronous commit. The set is cleared even if
         * the commit throws, and then a pending tab is shown.
         */
        fun removeStaleFragments() {
            try {
                fragmentManager.commit {
                    staleTags.forEach {
                        fragmentManager.findFragmentByTag(it)?.also { fragment -> remove(fragment) }
                    }
                }
            } catch (t: Throwable) {
                t.logError()
            }
            staleTags.clear()
            pendingIndex?.also { showTab(it) }
        }

        /**
         * An index that couldn't be shown because state was saved or the transaction failed.
         */
        private var pendingIndex: Int? = null

        fun onReady() {}

        // ---------------- tab panel ----------------
        fun showTab(index: Int) {
            // Reset first, so only the most recent request stays pending.
            pendingIndex = null
            if (index < 0 || index >= tabs.size) return
            if (fragmentManager.isStateSaved) {
                pendingIndex = index
                return
            }
            try {
                // commitNow applies the change before returning, so currentTab and visibility
                // agree when showTab ends.
                fragmentManager.commitNow {
                    // An existing fragment with this tag is reused; otherwise a new one is created
                    // and added to the container.
                    val fg = fragmentManager.findFragmentByTag(tagForTab(index)) ?: run {
                        createFragment(index).also { fg -> add(R.id.container, fg, tagForTab(index)) }
                    }
                    // Every other visible fragment in the manager is hidden, not only tab
                    // fragments.
                    fragmentManager.fragments.filterNot { it == fg }.filterNot { it.isHidden }
                        .forEach { hide(it) }
                    show(fg)
                    currentTab = index
                    AppLog.e(msg = "Current Home Tab $index")
                }
            } catch (t: Throwable) {
                t.logError()
                // A failed transaction is retried from removeStaleFragments on the next resume.
                pendingIndex = index
            }
        }

        private fun createFragment(index: Int): Fragment {
            // An unknown tab id throws, which showTab catches, logs and keeps as pending.
            return when (tabs[index].id) {
                R.id.user -> UserProfileFragment.newInstance(userId)
                R.id.irlTabIcon -> HomeFeedsFragment()
                R.id.communityTabIcon -> HomeCommunityTab()
                R.id.inboxTabIcon -> InboxV2Fragment()
                R.id.chatTabIcon -> HomeTrendingSearchFragment()
                else -> throw RuntimeException("unsupported tab index of $index")
            }
        }

        fun showTabById(tabId: Int) {
            // Does nothing when no tab has this id.
            tabs.indexOfFirst { it.id == tabId }.takeIf { it >= 0 }
                ?.also { showTab(it) }
        }
    }
}
