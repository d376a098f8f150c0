/*
 * STAND-IN for the AppLovin MAX full-screen ads (see com.applovin.mediation.MaxAd): an interstitial
 * and a rewarded ad that load from stubs.applovin.MaxStandIn and show as a plain in-process
 * full-screen dialog.
 */
package com.applovin.mediation.ads

import android.app.Activity
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxRewardedAdListener
import stubs.applovin.MaxStandIn

open class MaxFullscreenAd internal constructor(val adUnitId: String, internal val activity: Activity) {
    internal var listener: MaxAdListener? = null
    internal var revenueListener: MaxAdRevenueListener? = null
    internal var loaded: MaxStandIn.PlainAd? = null

    val isReady: Boolean
        get() = loaded != null

    fun setRevenueListener(listener: MaxAdRevenueListener?) {
        revenueListener = listener
    }

    fun loadAd() = MaxStandIn.load(this)

    fun showAd() = MaxStandIn.show(this)

    open fun destroy() {
        listener = null
        revenueListener = null
        loaded = null
    }
}

class MaxInterstitialAd(adUnitId: String, activity: Activity) : MaxFullscreenAd(adUnitId, activity) {
    fun setListener(listener: MaxAdListener?) {
        this.listener = listener
    }
}

class MaxRewardedAd private constructor(adUnitId: String, activity: Activity) : MaxFullscreenAd(adUnitId, activity) {
    fun setListener(listener: MaxRewardedAdListener?) {
        this.listener = listener
    }

    override fun destroy() {
        super.destroy()
        instances.remove(adUnitId)
    }

    companion object {
        private val instances = HashMap<String, MaxRewardedAd>()

        /** One rewarded ad per ad unit, as the SDK keeps it. */
        fun getInstance(adUnitId: String, activity: Activity): MaxRewardedAd =
            instances[adUnitId]?.takeIf { it.activity === activity }
                ?: MaxRewardedAd(adUnitId, activity).also { instances[adUnitId] = it }
    }
}
