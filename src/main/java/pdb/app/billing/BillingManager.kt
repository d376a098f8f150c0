package pdb.app.billing

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import pdb.app.common.UserContext
import pdb.app.repo.coin.CoinApi
import pdb.app.repo.coin.PurchaseBody
import unnamed.NetworkModule
import unnamed.doOnDestroy
import unnamed.logError
import unnamed.throwIfFailed
import kotlin.coroutines.resume

/**
 * The app's purchases (Google Play billing), for the signed-in user. A purchase is reported to the
 * server, which verifies it and answers the updated account (premium, coins); only then does the
 * session change.
 */
class BillingManager(private val autoConnect: Boolean) : PurchasesUpdatedListener {
    var userId: String? = null
        private set

    private var client: BillingClient? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val details = HashMap<String, ProductDetails>()
    private val connected = kotlinx.coroutines.CompletableDeferred<Boolean>()
    private val purchasedFlow = MutableSharedFlow<String>(extraBufferCapacity = 8)

    /** Product ids whose purchase the server has accepted. */
    val purchased: SharedFlow<String> = purchasedFlow

    private val api: CoinApi
        get() = NetworkModule.retrofit.create(CoinApi::class.java)

    fun start(activity: Activity, owner: LifecycleOwner, userId: String) {
        this.userId = userId
        current = this
        client = BillingClient.newBuilder(activity.applicationContext).setListener(this).enablePendingPurchases().build()
        if (autoConnect) connect()
        owner.lifecycle.doOnDestroy {
            client?.endConnection()
            client = null
            scope.cancel()
            if (current === this) current = null
        }
    }

    /** Connects to the store and reports purchases the server may not have heard of yet. */
    fun connect() {
        client?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                connected.complete(result.responseCode == BillingClient.BillingResponseCode.OK)
                if (result.responseCode != BillingClient.BillingResponseCode.OK) return
                client?.queryPurchasesAsync(BillingClient.ProductType.SUBS) { _, purchases -> purchases.forEach(::report) }
            }

            override fun onBillingServiceDisconnected() {
                connected.complete(false)
            }
        })
    }

    /** The store's details of [productId] (name, price), or null when the store doesn't answer. */
    suspend fun productDetails(productId: String): ProductDetails? {
        details[productId]?.let { return it }
        if (client == null || !connected.await()) return null
        val client = client ?: return null
        return suspendCancellableCoroutine { cont ->
            client.queryProductDetailsAsync(QueryProductDetailsParams(listOf(productId))) { _, list ->
                list.forEach { details[it.productId] = it }
                cont.resume(list.firstOrNull())
            }
        }
    }

    /** Opens the store's purchase sheet for [productId]; false when it can't be opened. */
    suspend fun purchase(activity: Activity, productId: String): Boolean {
        val product = productDetails(productId) ?: return false
        val result = client?.launchBillingFlow(activity, BillingFlowParams(product)) ?: return false
        return result.responseCode == BillingClient.BillingResponseCode.OK
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) purchases?.forEach(::report)
    }

    private fun report(purchase: Purchase) {
        scope.launch {
            runCatching {
                val answer = api.reportPurchase(PurchaseBody(purchase.products.first(), purchase.purchaseToken))
                answer.error.throwIfFailed()
                // The server's account (premium, coins) replaces the session's.
                val session = UserContext.current()
                answer.data?.let(session::setUserInfo) ?: session.loadUserInfo()
                purchasedFlow.emit(purchase.products.first())
            }.exceptionOrNull()?.logError()
        }
    }

    companion object {
        /** The premium subscription the paywall sells. */
        const val PREMIUM_PRODUCT = "premium_monthly"

        /** The manager started by the home screen, if it runs. */
        var current: BillingManager? = null
            private set

        /** [current], or a new manager started for the signed-in user that lives as long as [owner]. */
        fun obtain(activity: Activity, owner: LifecycleOwner): BillingManager =
            current ?: BillingManager(autoConnect = true).also { it.start(activity, owner, UserContext.get()) }
    }
}

/** Formats a store billing period (ISO 8601, "P1M") for the premium screens. */
fun billingPeriodText(period: String?): String = when (period) {
    "P1W" -> "week"
    "P1M" -> "month"
    "P3M" -> "3 months"
    "P6M" -> "6 months"
    "P1Y" -> "year"
    else -> period.orEmpty()
}
