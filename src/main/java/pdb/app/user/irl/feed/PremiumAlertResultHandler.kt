/*
 * Handles a button from the action alert sheet. Only the common_ok button opens the subscription
 * sheet with a Premium100VisibleRequest and records a premium event tagged irl_request_upgrade;
 * other buttons do nothing.
 */
package pdb.app.user.irl.feed

import pdb.app.base.R
import pdb.app.billing.BillingSubscriberFragment
import pdb.app.billing.Premium100VisibleRequest
import pdb.app.common.track.Track
import pdb.app.fundation.ActionAlertSheet

class PremiumAlertResultHandler(private val fragment: HomeFeedsFragment) : (ActionAlertSheet.ActionAlertButton) -> Unit {

    override fun invoke(button: ActionAlertSheet.ActionAlertButton) {
        if (button.actionButtonId == R.id.common_ok) {
            BillingSubscriberFragment.show(
                fragment.parentFragmentManager,
                Premium100VisibleRequest()
            )
            Track.trackGetPremium("irl_request_upgrade")
        }
    }
}
