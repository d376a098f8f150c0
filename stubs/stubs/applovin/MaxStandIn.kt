/*
 * STAND-IN for AppLovin's ad network (see com.applovin.mediation.MaxAd): ads load on the main
 * thread from a fill switch, show as a plain full-screen dialog with a close button, and a rewarded
 * ad rewards its watcher once it has played for [playMs]; closing it earlier gives no reward.
 */
package stubs.applovin

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxFullscreenAd

object MaxStandIn {
    /** Whether the network has an ad to give; false answers loads with "no fill". */
    var fill = true

    /** How long a rewarded ad plays before it rewards. */
    var playMs = 5_000L

    /** Loads asked of the network so far. */
    var loads = 0
        private set

    /** The ad on screen, if any. */
    var showing: Dialog? = null
        private set

    private val main = Handler(Looper.getMainLooper())

    data class PlainAd(override val adUnitId: String, val number: Int) : MaxAd

    private data class Error(override val code: Int, override val message: String) : MaxError

    private data class Reward(override val label: String, override val amount: Int) : MaxReward

    fun reset() {
        fill = true
        playMs = 5_000L
        loads = 0
        showing?.dismiss()
        showing = null
    }

    internal fun load(ad: MaxFullscreenAd) {
        loads++
        val number = loads
        main.post {
            val listener = ad.listener ?: return@post
            if (fill) {
                val loaded = PlainAd(ad.adUnitId, number)
                ad.loaded = loaded
                listener.onAdLoaded(loaded)
            } else {
                listener.onAdLoadFailed(ad.adUnitId, Error(204, "No Fill"))
            }
        }
    }

    internal fun show(ad: MaxFullscreenAd) {
        val loaded = ad.loaded
        val listener = ad.listener
        if (loaded == null || ad.activity.isFinishing) {
            listener?.onAdDisplayFailed(loaded ?: PlainAd(ad.adUnitId, 0), Error(-23, "Ad not ready"))
            return
        }
        ad.loaded = null
        val rewarded = listener as? MaxRewardedAdListener
        val dialog = Dialog(ad.activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val finished = Runnable {
            rewarded?.onRewardedVideoCompleted(loaded)
            rewarded?.onUserRewarded(loaded, Reward("coins", 1))
        }
        dialog.setContentView(LinearLayout(ad.activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = "Ad ${loaded.number}" })
            addView(Button(context).apply {
                text = "Close ad"
                setOnClickListener { dialog.dismiss() }
            })
        }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        dialog.setOnDismissListener {
            main.removeCallbacks(finished)
            showing = null
            // The ad on screen reports its own close, even to a listener released meanwhile.
            listener?.onAdHidden(loaded)
        }
        dialog.show()
        showing = dialog
        listener?.onAdDisplayed(loaded)
        ad.revenueListener?.onAdRevenuePaid(loaded)
        if (rewarded != null) {
            rewarded.onRewardedVideoStarted(loaded)
            main.postDelayed(finished, playMs)
        }
    }
}
