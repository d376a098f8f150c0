/*
 * Builds the coin shop's product list. load fetches the server's coin products, keeps only those
 * the billing manager has store details for, and swaps in the store's formatted price before
 * publishing the list through the state flow. buy hands a product id to billing in its own
 * coroutine.
 */
package pdb.app.fundation.coin

import android.app.Activity
import androidx.lifecycle.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import pdb.app.base.ui.BaseViewModel
import pdb.app.billing.BillingManager
import pdb.app.repo.coin.CoinApi
import pdb.app.repo.coin.CoinProduct
import unnamed.CoinPurchaseState
import unnamed.NetworkModule
import unnamed.logError
import unnamed.showIfError

/** Coin products: the server's list with the store's prices; buying goes through billing. */
class CoinPurchaseViewModel : BaseViewModel() {
    /**
     * Null until the first successful load. A thrown error is only logged and a null data ends
     * early, so both keep the previous value.
     */
    private val state = MutableStateFlow<CoinPurchaseState?>(null)

    fun purchaseState(): StateFlow<CoinPurchaseState?> = state

    fun load(billing: BillingManager) {
        launch {
            runCatching {
                val answer = NetworkModule.retrofit.create(CoinApi::class.java).products()
                answer.error.showIfError()
                // No products means no new state; the flow is not reset to an empty list.
                val products = answer.data ?: return@launch
                // Products the store doesn't sell are left out.
                state.value = CoinPurchaseState(products.mapNotNull { product ->
                    billing.productDetails(product.productId)?.let { product.copy(price = it.formattedPrice) }
                })
            }.exceptionOrNull()?.logError()
        }
    }

    fun buy(activity: Activity, billing: BillingManager, product: CoinProduct) {
        launch { billing.purchase(activity, product.productId) }
    }
}
