/*
 * Decides whether to offer a discount, and shows it in a full-screen dialog. check stops quietly
 * at the first missing piece: no user, a premium user, no current offer, an offer already shown,
 * no store product or no usable fragment manager. It then marks the offer as shown and passes a
 * PremiumOffOfferState through the dialog's arguments. The server supplies the percent off and the
 * countdown, and the store's product details supply the price and period. Any exception along the
 * way is logged, not thrown.
 */
package pdb.app.billing

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pdb.app.common.UserContext
import pdb.app.repo.coin.CoinApi
import unnamed.KVStore
import unnamed.NetworkModule
import unnamed.PremiumOffOfferScreen
import unnamed.logError
import unnamed.throwIfFailed
import java.io.Serializable

/** What the discount-offer screen shows: the discount, the discounted price and its period, and the time left. */
data class PremiumOffOfferState(
    val productId: String,
    val offPercentInt: Int,
    val offPrice: String,
    val period: String,
    val countDownSec: Long,
) : Serializable

/**
 * Shows the user a current discount offer, if the server has one for them: once per offer, and
 * never to a premium user.
 */
class OfferHelper(private val userContext: UserContext, private val billingManager: BillingManager) {
    /**
     * Each early return leaves nothing shown, and any exception from the network, the store or the
     * fragment manager is caught here and logged.
     */
    suspend fun check(activity: Activity) {
        runCatching {
            // The cached user info is used first and loaded only when it is absent; a null after
            // loading means there is no user, so nothing is shown.
            val info = userContext.userInfo.value ?: userContext.loadUserInfo() ?: return
            if (info.isPremium) return
            val answer = NetworkModule.retrofit.create(CoinApi::class.java).currentOffer()
            answer.error.throwIfFailed()
            val offer = answer.data ?: return
            // The key holds the offer's id, so a new offer gets a new key and can be shown even
            // after earlier ones were.
            val shownKey = UserContext.userKey("offer.shown." + offer.id)
            // Any stored value counts as shown, not only "1".
            if (KVStore.getString(shownKey) != null) return
            // Without the store's product details there is no price to show, so no offer is shown.
            val product = billingManager.productDetails(offer.productId) ?: return
            val fm = (activity as? FragmentActivity)?.supportFragmentManager ?: return
            // Showing a dialog after the state is saved would throw, and the tag check keeps a
            // second copy from opening over one already showing.
            if (fm.isStateSaved || fm.findFragmentByTag(PremiumOffOfferFragment.TAG) != null) return
            // The key is written before show, so the offer counts as shown however the dialog
            // ends.
            KVStore.putString(shownKey, "1")
            PremiumOffOfferFragment.show(
                fm,
                PremiumOffOfferState(
                    productId = offer.productId,
                    offPercentInt = offer.offPercent,
                    offPrice = product.formattedPrice,
                    period = billingPeriodText(product.billingPeriod),
                    countDownSec = offer.countDownSec,
                )
            )
        }.exceptionOrNull()?.logError()
    }
}

/**
 * Hosts PremiumOffOfferScreen full screen: claim opens the store's purchase sheet for the offer's
 * product; close or the end of the countdown closes it, as does the user becoming premium.
 */
class PremiumOffOfferFragment : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A frameless style with a theme that has no action bar lets the Compose screen fill the
        // window.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Material_Light_NoActionBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The state comes from the arguments set in show, so it also survives recreation.
        val state = requireArguments().getSerializable(ARG_STATE) as PremiumOffOfferState
        return ComposeView(requireContext()).apply {
            setContent {
                PremiumOffOfferScreen(
                    state = state,
                    onPremiumClick = {
                        val billing = BillingManager.current
                        if (billing != null) lifecycleScope.launch { billing.purchase(requireActivity(), state.productId) }
                    },
                    onCountDownEnd = { dismissAllowingStateLoss() },
                    onRequestClose = { dismissAllowingStateLoss() },
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Once the user turns premium, for example after buying here, the offer closes.
        dismissWhenPremium()
    }

    companion object {
        const val TAG = "PremiumOffOffer"
        private const val ARG_STATE = "state"

        fun show(fm: androidx.fragment.app.FragmentManager, state: PremiumOffOfferState) =
            PremiumOffOfferFragment().apply {
                arguments = Bundle().apply { putSerializable(ARG_STATE, state) }
                show(fm, TAG)
            }
    }
}
