/*
 * STAND-IN for the Play Store side of Google Play billing (see
 * com.android.billingclient.api.BillingClient): the products on sale with their prices, the
 * purchase sheet that a launched flow opens, and the purchases made. A flow stays open until a test
 * completes or cancels it; the backend stand-in verifies purchase tokens here, as the app's server
 * verifies them with Google.
 */
package stubs.billing

import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

object PlayStore {
    private val catalog = listOf(
        ProductDetails("premium_monthly", "Premium", BillingClient.ProductType.SUBS, "$9.99", "P1M"),
        ProductDetails("premium_offer_monthly", "Premium (offer)", BillingClient.ProductType.SUBS, "$4.99", "P1M"),
        ProductDetails("coins_100", "100 coins", BillingClient.ProductType.INAPP, "$0.99", null),
        ProductDetails("coins_550", "550 coins", BillingClient.ProductType.INAPP, "$4.99", null),
        ProductDetails("coins_1200", "1200 coins", BillingClient.ProductType.INAPP, "$9.99", null),
    ).associateBy { it.productId }

    private val purchases = mutableListOf<Purchase>()
    private var flow: Pair<String, PurchasesUpdatedListener>? = null
    private val main = Handler(Looper.getMainLooper())

    fun product(id: String): ProductDetails? = catalog[id]

    /** Subscriptions bought (coin packs are consumed, so they are not kept as owned). */
    fun owned(): List<Purchase> = purchases.filter { product(it.products.first())?.productType == BillingClient.ProductType.SUBS }

    /** The product of the purchase sheet on screen, if one is open. */
    fun openFlow(): String? = flow?.first

    internal fun startFlow(productId: String, listener: PurchasesUpdatedListener) {
        flow = productId to listener
    }

    internal fun forget(listener: PurchasesUpdatedListener) {
        if (flow?.second === listener) flow = null
    }

    /** The test's own call: the user pays for the open flow's product. */
    fun completePurchase(): Purchase {
        val (productId, listener) = checkNotNull(flow) { "no purchase flow is open" }
        flow = null
        val purchase = Purchase(listOf(productId), "token-" + (purchases.size + 1) + "-" + productId, "GPA." + (purchases.size + 1))
        purchases += purchase
        main.post { listener.onPurchasesUpdated(BillingResult(BillingClient.BillingResponseCode.OK), listOf(purchase)) }
        return purchase
    }

    /** The test's own call: the user closes the purchase sheet without paying. */
    fun cancelPurchase() {
        val (_, listener) = checkNotNull(flow) { "no purchase flow is open" }
        flow = null
        main.post { listener.onPurchasesUpdated(BillingResult(BillingClient.BillingResponseCode.USER_CANCELED), null) }
    }

    /** Whether [token] is a purchase of [productId] made here. */
    fun verify(token: String, productId: String): Boolean =
        purchases.any { it.purchaseToken == token && productId in it.products }

    fun reset() {
        purchases.clear()
        flow = null
    }
}
