/*
 * Hosts the Compose coins screen and connects its three view models to billing and the rewarded
 * ad. A signed-out user is sent to login and the activity finishes before billing or the ad is set
 * up. Each emission of billing.purchased reloads the balance through sync. A pack click either
 * plays the rewarded video and credits the pack from its reward callback, or follows the pack's
 * link.
 */
package pdb.app.user.coins

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pdb.app.base.router.Router
import pdb.app.billing.BillingManager
import pdb.app.common.UserContext
import pdb.app.fundation.coin.CoinPurchaseViewModel
import pdb.app.repo.coin.CoinPack
import pdb.app.user.balance.BalanceManagerViewModel
import unnamed.Ad
import unnamed.AdCallbacks
import unnamed.AdLoadState
import unnamed.CoinsEngageTopBarWithContent
import unnamed.RewardedAdManager

/**
 * The coins screen (opened from the profile tab's coins icon): balance and its sync,
 * transactions, the daily check-in, packs (the rewarded-video pack pays only once the ad has
 * rewarded the user) and coin products bought through billing.
 */
class CoinsEngageActivity : AppCompatActivity() {
    val engageViewModel: CoinsEngageViewModel by viewModels()
    private val balanceViewModel: BalanceManagerViewModel by viewModels()
    private val purchaseViewModel: CoinPurchaseViewModel by viewModels()
    /**
     * lateinit: reading it before onCreate sets it, or after the signed-out early return, throws.
     */
    lateinit var rewardedAd: RewardedAdManager
        private set
    private lateinit var billing: BillingManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!UserContext.isLoggedIn()) {
            Router.toLogin()
            finish()
            return
        }
        billing = BillingManager.obtain(this, this)
        rewardedAd = RewardedAdManager(this)
        // Starts loading an ad before the first video-pack click if none is ready yet.
        rewardedAd.preloadIfNoneReady()
        engageViewModel.load()
        purchaseViewModel.load(billing)
        // Collected in lifecycleScope, so the collection ends when the activity is destroyed.
        lifecycleScope.launch { billing.purchased.collect { engageViewModel.sync() } }
        setContent {
            val adState by rewardedAd.state.collectAsState()
            // The plain LOADING state is replaced by a Loading state carrying the video pack key,
            // and every other state passes through unchanged.
            CoinsEngageTopBarWithContent(
                viewModel = engageViewModel,
                transactionViewModel = balanceViewModel,
                coinPurchaseViewModel = purchaseViewModel,
                // The rewarded ad loads only for the video pack here.
                adLoadState = if (adState == AdLoadState.LOADING) AdLoadState.Loading(Ad.VIDEO_4) else adState,
                onRequestFinish = ::finish,
                onPackClick = ::onPackClick,
                onProductClick = { purchaseViewModel.buy(this, billing, it) },
            )
        }
    }

    private fun onPackClick(pack: CoinPack) {
        if (pack.key == Ad.VIDEO_4) {
            // The listener is attached before requestAd, so it is already in place when the ad
            // loads. Because shouldShowOnLoad returns true, the ad shows as soon as it loads.
            rewardedAd.attachListener(
                AdCallbacks(lifecycle, shouldShowOnLoad = { true }, onRewarded = { engageViewModel.claimPack(pack) })
            )
            rewardedAd.requestAd(lifecycle)
        } else {
            // A pack without a link does nothing.
            pack.link?.let { Router.tryRoute(it) }
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CoinsEngageActivity::class.java))
        }
    }
}
