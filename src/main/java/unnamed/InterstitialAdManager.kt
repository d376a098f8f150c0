/*
 * Manages one interstitial ad for an activity, loading it, showing it and tracking its display
 * state. requestAd waits until the given lifecycle is started, then either shows a ready ad or
 * starts a load. When a load finishes, onAdLoaded shows the ad only if the attached listener's
 * condition returns true. Display and hide callbacks record whether a full-screen ad is showing in
 * the shared AdManager state, which also decides when requests and shows are allowed. Destruction
 * is tied to the lifecycle, and afterwards every call finds a null ad and does nothing.
 */
package unnamed

import android.os.SystemClock
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd

import pdb.app.wording.R

import kotlin.time.Duration.Companion.hours

class InterstitialAdManager(
    private val activity: ComponentActivity,
    unitID: AdUnitType = AdUnitType.MAX_INTER,
    private val lifecycle: Lifecycle = activity.lifecycle,
) : MaxAdListener {
    private val stateHolder = stateHolderOf(AdLoadState.NONE)
    /**
     * Nullable so destroy can release it, and every later use goes through a safe call.
     */
    private var interstitialAd: MaxInterstitialAd? = MaxInterstitialAd(unitID.id, activity).also {
        it.setListener(this)
        it.setRevenueListener { ad -> logError("PDBAD", "InterstitialAd Revenue $ad") }
    }

    /**
     * Holds the uptimeMillis of the most recent retry triggered by a load failure, and
     * onAdLoadFailed compares it against the one-hour window.
     */
    private var lastRetryTime = 0L

    /**
     * Detaches both listeners before destroying the ad, then clears the fields so any later
     * request or show does nothing.
     */
    fun destroy() {
        interstitialAd?.setRevenueListener(null)
        interstitialAd?.setListener(null)
        interstitialAd?.destroy()
        listener = null
        interstitialAd = null
    }

    init {
        // Calls destroy when the given lifecycle (the activity's by default) reaches its destroyed
        // state.
        lifecycle.doOnDestroy(::destroy)
    }

    /**
     * Returns early when AdManager state forbids requests; a load started here reports back
     * through onAdLoaded or onAdLoadFailed.
     */
    fun requestAd(lf: Lifecycle) {
        logDebug("PDBAD") { "INTER requestAD ${interstitialAd?.isReady}" }
        val state = AdManager.state()
        if (!state.canRequest()) return
        if (interstitialAd?.isReady == true) {
            lf.runWhenStarted(allowCache = true) {
                showIfReady()
            }
        } else {
            lf.runWhenStarted(allowCache = true) {
                interstitialAd?.loadAd()
                logDebug("PDBAD") { "INTER requestAD" }
            }
        }
    }

    private var listener: AdCallbacks? = null

    /**
     * Only the latest listener is kept, and its condition decides whether a freshly loaded ad is
     * shown at once.
     */
    fun attachListener(newListener: AdCallbacks?) {
        listener = newListener
        newListener?.run {
            // Drop the listener once its own lifecycle ends, unless another one replaced it
            id().doOnDestroy {
                if (listener?.id() == newListener.id()) listener = null
            }
        }
    }

    /**
     * Needs both a ready ad and AdManager permission to show; runCatching keeps a failing toast
     * from escaping after showAd.
     */
    fun showIfReady() {
        logDebug("PDBAD") { "INTER showIfReady ${interstitialAd?.isReady}" }
        if (interstitialAd?.isReady != true) return
        val state = AdManager.state()
        if (!state.canShow(true)) return
        interstitialAd?.showAd()
        runCatching { Toast.makeText(ActivityTracker.currentActivity() ?: AppContextProvider.context(), R.string.ad_ready_show_full_screen_ad, Toast.LENGTH_SHORT).show() }
        logDebug("PDBAD") { "INTER showIfReady showAd" }
    }

    override fun onAdClicked(ad: MaxAd) {
        logDebug("PDBAD") { "INTER onAdClicked $ad" }
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        // Starts a new load after a failed display, so a later request can find an ad ready.
        interstitialAd?.loadAd()
        logDebug("PDBAD") { "INTER onAdDisplayFailed $ad  $error" }
    }

    override fun onAdDisplayed(ad: MaxAd) {
        logInfo("PDBAD") { "INTER onAdDisplayed $ad" }
        AdManager.state().setDisplayed(true)
    }

    override fun onAdHidden(ad: MaxAd) {
        logDebug("PDBAD") { "INTER onAdHidden $ad" }
        AdManager.state().setDisplayed(false)
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        // Retry loading at most once per hour
        if (SystemClock.uptimeMillis() - lastRetryTime > 1.hours.inWholeMilliseconds) {
            interstitialAd?.loadAd()
            // With a failure at 2h uptime that retries, a failure at 2h30 only logs, and one at
            // 3h01 retries again.
            lastRetryTime = SystemClock.uptimeMillis()
        }
        logDebug("PDBAD") { "INTER onAdLoadFailed $adUnitId  $error" }
    }

    override fun onAdLoaded(ad: MaxAd) {
        logInfo("PDBAD") { "INTER onAdLoaded $ad" }
        // With no listener or a false condition, the loaded ad waits for a later requestAd or
        // showIfReady call.
        if (listener?.condition()?.invoke() == true) showIfReady()
    }
}
