/*
 * STAND-IN for the AppLovin MAX SDK (com.applovin.mediation): the classes the app's ad managers
 * call, loading and showing a plain ad in-process (see stubs.applovin.MaxStandIn). The real SDK
 * loads ads from AppLovin's servers, which can't be reached here.
 */
package com.applovin.mediation

interface MaxAd {
    val adUnitId: String
}

interface MaxError {
    val code: Int
    val message: String
}

interface MaxReward {
    val label: String
    val amount: Int
}

interface MaxAdListener {
    fun onAdLoaded(ad: MaxAd)
    fun onAdDisplayed(ad: MaxAd)
    fun onAdHidden(ad: MaxAd)
    fun onAdClicked(ad: MaxAd)
    fun onAdLoadFailed(adUnitId: String, error: MaxError)
    fun onAdDisplayFailed(ad: MaxAd, error: MaxError)
}

interface MaxRewardedAdListener : MaxAdListener {
    fun onUserRewarded(ad: MaxAd, reward: MaxReward)
    fun onRewardedVideoStarted(ad: MaxAd)
    fun onRewardedVideoCompleted(ad: MaxAd)
}

fun interface MaxAdRevenueListener {
    fun onAdRevenuePaid(ad: MaxAd)
}
