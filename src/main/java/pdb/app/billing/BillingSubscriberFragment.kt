/*
 * Shows the premium paywall as a dialog built in code, with a reason line, the product name, the
 * price, Buy and Cancel. show stores a PremiumRequest in the arguments, and onCreateView reads it
 * back to choose the reason text. onViewCreated loads the product details asynchronously and
 * enables Buy only once they arrive. dismissWhenPremium closes the dialog when user info reports
 * premium, so a finished purchase closes it through that flow and not through the purchase call.
 * The fragment must be created through show, because the request getter needs those arguments.
 */
package pdb.app.billing

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pdb.app.common.UserContext
import pdb.app.wording.R as WordingR
import java.io.Serializable

/** Why the paywall opened; [from] is the feature the user wanted. */
sealed class PremiumRequest(val from: String) : Serializable

/**
 * Each subclass only fixes its from tag; reasonOf maps the class, not the tag, to the reason text.
 */
class PremiumIRLSlot : PremiumRequest("irl_slot")

class PremiumUnlimitedRewinds : PremiumRequest("irl_rewind")

class Premium100VisibleRequest : PremiumRequest("irl_100_visible")

class PremiumChatRequest : PremiumRequest("chat_request")

/** The app's link pdb://premium. */
class PremiumLinkRequest : PremiumRequest("app_link")

/**
 * The premium paywall: what premium unlocks for the request, the product and its store price, and
 * Buy, which opens the store's purchase sheet. It closes once the server reports the user premium.
 */
class BillingSubscriberFragment : DialogFragment() {
    /**
     * These are created in onCreateView and filled in onViewCreated; reading them before
     * onCreateView throws, since they are lateinit.
     */
    lateinit var productView: TextView
    lateinit var priceView: TextView
    lateinit var buyButton: Button

    /**
     * The request is read from the arguments on every access, so it is also present after the
     * fragment is recreated.
     */
    private val request: PremiumRequest
        get() = requireArguments().getSerializable(ARG_REQUEST) as PremiumRequest

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        productView = TextView(context)
        priceView = TextView(context)
        buyButton = Button(context).apply { text = getString(WordingR.string.premium_buy) }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(48, 48, 48, 48)
            addView(TextView(context).apply { text = getString(reasonOf(request)) })
            addView(productView)
            addView(priceView)
            addView(buyButton)
            addView(Button(context).apply {
                text = getString(WordingR.string.common_cancel)
                // dismissAllowingStateLoss lets Cancel close the dialog even after the state has
                // been saved.
                setOnClickListener { dismissAllowingStateLoss() }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val billing = BillingManager.obtain(requireActivity(), this)
        // Buy stays disabled until the product details arrive, so the user can't start a purchase
        // before a price is shown.
        buyButton.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch {
            val product = billing.productDetails(BillingManager.PREMIUM_PRODUCT)
            productView.text = product?.name
            // When the product is null, the name and price are set to null and Buy stays disabled.
            priceView.text = product?.let {
                getString(WordingR.string.premium_price_per_x, it.formattedPrice, billingPeriodText(it.billingPeriod))
            }
            buyButton.isEnabled = product != null
        }
        buyButton.setOnClickListener {
            // The purchase runs in the view's lifecycle scope, so it is cancelled when the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launch { billing.purchase(requireActivity(), BillingManager.PREMIUM_PRODUCT) }
        }
        dismissWhenPremium()
    }

    /**
     * The when is exhaustive over the sealed class, so a new PremiumRequest subclass won't compile
     * until it is given a reason text here.
     */
    private fun reasonOf(request: PremiumRequest): Int = when (request) {
        is PremiumIRLSlot -> WordingR.string.premium_reason_irl_slot
        is PremiumUnlimitedRewinds -> WordingR.string.premium_reason_rewinds
        is Premium100VisibleRequest -> WordingR.string.premium_reason_100_visible
        is PremiumChatRequest -> WordingR.string.premium_reason_chat_request
        is PremiumLinkRequest -> WordingR.string.premium_reason_link
    }

    companion object {
        private const val ARG_REQUEST = "request"
        const val TAG = "BillingSubscriber"

        fun show(fm: FragmentManager, request: PremiumRequest): BillingSubscriberFragment =
            BillingSubscriberFragment().apply {
                // The arguments are set before show, so the request getter already works in the
                // first onCreateView.
                arguments = Bundle().apply { putSerializable(ARG_REQUEST, request) }
                show(fm, TAG)
            }
    }
}

/** Closes this sheet once the session's account is premium; call from onViewCreated. */
fun DialogFragment.dismissWhenPremium() {
    // viewLifecycleOwner throws when there is no view, hence onViewCreated. The collection stops
    // with the view, and null user info and non-premium updates are ignored.
    viewLifecycleOwner.lifecycleScope.launch {
        UserContext.current().userInfo.collect { if (it?.isPremium == true) dismissAllowingStateLoss() }
    }
}
