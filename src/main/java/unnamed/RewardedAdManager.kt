/*
 * Wraps one AppLovin MAX rewarded ad for an activity. The ad is created at construction with this
 * object as its listener, loads are started by preloadIfNoneReady or requestAd, and SDK callbacks
 * move state through LOADING, SUCCESS and ERROR. One attached AdCallbacks decides whether a newly
 * loaded ad shows at once, and it is told when the user earns a reward. Load and display failures
 * share one timestamp that limits automatic reloads to one per minute. release runs when the
 * lifecycle is destroyed and detaches and destroys the ad, after which calls on it do nothing.
 */
package unnamed

import android.os.SystemClock
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd

class RewardedAdManager(
    private val activity: ComponentActivity,
    unitID: AdUnitType = AdUnitType.MAX_REWARDED,
    private val lifecycle: Lifecycle = activity.lifecycle
) : MaxRewardedAdListener {

    /**
     * Nullable so release can drop it, and every later use goes through safe calls and does
     * nothing.
     */
    private var rewardedAd: MaxRewardedAd? =
        MaxRewardedAd.getInstance(unitID.id, activity).also { ad ->
            ad.setListener(this)
            ad.setRevenueListener { logRevenue(it) }
        }

    /**
     * Starts at 0, so the first failure reloads at once unless device uptime is still under a
     * minute.
     */
    private var lastFailureTime = 0L

    val state = StateFactory.create<AdLoadState>(AdLoadState.NONE)

    private var listener: AdCallbacks? = null

    init {
        lifecycle.doOnDestroy { release() }
    }

    private fun logRevenue(ad: MaxAd) {
        AppLog.log("PDBAD", "RewardAd Revenue $ad")
    }

    fun release() {
        rewardedAd?.setRevenueListener(null)
        rewardedAd?.setListener(null)
        rewardedAd?.destroy()
        listener = null
        rewardedAd = null

    }

    fun preloadIfNoneReady() {
        if (!AdManager.isAdsEnabled()) {
            return
        }

        if (rewardedAd?.isReady != true) {
            // The ready check skips loading while an ad is waiting, and this identity check avoids
            // a second loadAd while one is in flight.
            if (state.value !== AdLoadState.LOADING) {
                state.value = AdLoadState.LOADING
                rewardedAd?.loadAd()
            }

            AppLog.info("PDBAD") { "REWARDED preloadIfNoneReady ${state.value}" }
        }
    }

    fun requestAd(lifecycle: Lifecycle) {
        AppLog.debug("PDBAD") { "REWARDED requestAD ${rewardedAd?.isReady.toString()}" }

        if (rewardedAd?.isReady == true) {
            lifecycle.runOnLifecycle(true) { showIfReady() }
        } else {
            // LOADING is set before the deferred load. Showing then waits for onAdLoaded and the
            // listener's shouldShowOnLoad.
            state.value = AdLoadState.LOADING
            lifecycle.runOnLifecycle(true) {
                rewardedAd?.loadAd()

                AppLog.debug("PDBAD") { "REWARDED requestAD" }
            }
        }
    }

    fun attachListener(listener: AdCallbacks?) {
        this.listener = listener
        if (listener == null) return

        // Drop the listener once its own lifecycle ends, unless another one took its place
        listener.lifecycle.doOnDestroy {
            // Listeners are compared by lifecycle, so a newer listener that shares the same
            // lifecycle is cleared too.
            if (this.listener?.lifecycle == listener.lifecycle) {
                this.listener = null
            }
        }
    }


    fun showIfReady() {
        AppLog.debug("PDBAD") { "REWARDED showIfReady ${rewardedAd?.isReady.toString()}" }
        if (rewardedAd?.isReady == true) {
            rewardedAd?.showAd()
            AppLog.debug("PDBAD") { "REWARDED showIfReady showAd" }
        }
    }


    override fun onAdDisplayed(ad: MaxAd) {
        AppLog.debug("PDBAD") { "REWARDED onAdDisplayed $ad" }
        AdManager.adDisplayState().setFullscreenShowing(true)
    }

    override fun onAdClicked(ad: MaxAd) {
        AppLog.debug("PDBAD") { "REWARDED onAdClicked $ad" }
    }

    override fun onAdHidden(ad: MaxAd) {
        AppLog.debug("PDBAD") { "REWARDED onAdHidden $ad" }
        AdManager.adDisplayState().setFullscreenShowing(false)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        // For example, a failure 30000 ms after the last reload leaves the state at ERROR and
        // returns. A failure 61000 ms after the last reload starts a new load and sets LOADING.
        state.value = AdLoadState.ERROR
        AppLog.debug("PDBAD") { "REWARDED onAdLoadFailed $adUnitId  $error" }

        // Retry at most once a minute
        if (SystemClock.uptimeMillis() - lastFailureTime < 1000 * 60) return
        rewardedAd?.loadAd()
        lastFailureTime = SystemClock.uptimeMillis()

        state.value = AdLoadState.LOADING
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        // Shares lastFailureTime with load failures, so either kind of failure can hold back the
        // other's reload. The state is not set to ERROR here.
        AppLog.debug("PDBAD") { "REWARDED onAdDisplayFailed $ad  $error" }

        // Retry at most once a minute
        if (SystemClock.uptimeMillis() - lastFailureTime < 1000 * 60) return
        rewardedAd?.loadAd()
        lastFailureTime = SystemClock.uptimeMillis()

        state.value = AdLoadState.LOADING
    }

    override fun onAdLoaded(ad: MaxAd) {
        AppLog.info("PDBAD") { "REWARDED onAdLoaded $ad" }

        // The callback is asked before state turns SUCCESS. With no listener or no callback, the
        // ad just stays ready.
        listener?.shouldShowOnLoad?.let {
            if (it()) showIfReady()
        }

        state.value = AdLoadState.SUCCESS
    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        AppLog.notice("PDBAD") { "REWARDED onUserRewarded $ad  $reward" }
        // Rewards reach only the listener attached at that moment, and with none attached the
        // callback goes nowhere.
        listener?.onRewarded?.let { it() }
    }

    override fun onRewardedVideoStarted(ad: MaxAd) {
        AppLog.debug("PDBAD") { "REWARDED onRewardedVideoStarted $ad " }
    }

    override fun onRewardedVideoCompleted(ad: MaxAd) {
        AppLog.debug("PDBAD") { "REWARDED onRewardedVideoCompleted $ad " }
    }
}
