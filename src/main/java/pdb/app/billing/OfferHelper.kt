package pdb.app.billing

import android.app.Activity
import pdb.app.common.UserContext

/**
 * Shows the user a current discount offer, if the server has one for them.
 */
class OfferHelper(private val userContext: UserContext, private val billingManager: BillingManager) {
    suspend fun check(activity: Activity) {}
}
