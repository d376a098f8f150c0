/*
 * STAND-IN for Google Play billing (com.android.billingclient:billing), which needs the Play Store
 * app: the part of its API the app's BillingManager calls (product details and queries in a
 * simplified shape: one price and billing period per product), answered by stubs.billing.PlayStore.
 * Nothing is ever bought unless a test calls PlayStore.completePurchase().
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import stubs.billing.PlayStore

class BillingResult(val responseCode: Int, val debugMessage: String = "")

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(result: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(result: BillingResult, details: List<ProductDetails>)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>)
}

/** A product as the store sells it; [formattedPrice] in the user's currency, [billingPeriod] for subscriptions (ISO 8601). */
class ProductDetails(
    val productId: String,
    val name: String,
    val productType: String,
    val formattedPrice: String,
    val billingPeriod: String?,
)

class Purchase(val products: List<String>, val purchaseToken: String, val orderId: String)

class QueryProductDetailsParams(val productIds: List<String>)

class BillingFlowParams(val productDetails: ProductDetails)

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    private val main = Handler(Looper.getMainLooper())
    var isReady = false
        private set

    fun startConnection(stateListener: BillingClientStateListener) {
        main.post {
            isReady = true
            stateListener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
        }
    }

    fun endConnection() {
        isReady = false
        PlayStore.forget(listener)
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, response: ProductDetailsResponseListener) {
        val details = params.productIds.mapNotNull { PlayStore.product(it) }
        main.post { response.onProductDetailsResponse(BillingResult(code()), if (isReady) details else emptyList()) }
    }

    fun queryPurchasesAsync(productType: String, response: PurchasesResponseListener) {
        val owned = PlayStore.owned().filter { PlayStore.product(it.products.first())?.productType == productType }
        main.post { response.onQueryPurchasesResponse(BillingResult(code()), if (isReady) owned else emptyList()) }
    }

    /** Opens the store's purchase sheet; the outcome reaches the PurchasesUpdatedListener. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!isReady) return BillingResult(BillingResponseCode.SERVICE_DISCONNECTED)
        PlayStore.startFlow(params.productDetails.productId, listener)
        return BillingResult(BillingResponseCode.OK)
    }

    private fun code() = if (isReady) BillingResponseCode.OK else BillingResponseCode.SERVICE_DISCONNECTED

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        fun enablePendingPurchases() = this

        fun build() = BillingClient(listener!!)
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_DISCONNECTED = -1
        const val ITEM_ALREADY_OWNED = 7
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun newBuilder(context: Context) = Builder()
    }
}
