package pdb.app.billing

import android.app.Activity
import androidx.lifecycle.LifecycleOwner

/**
 * The app's purchases (Google Play billing), for the signed-in user.
 */
class BillingManager(private val autoConnect: Boolean) {
    var userId: String? = null
        private set

    fun start(activity: Activity, owner: LifecycleOwner, userId: String) {
        this.userId = userId
    }
}
