package pdb.app.fundation.ad

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import pdb.app.billing.BillingSubscriberFragment
import pdb.app.billing.Premium100VisibleRequest
import unnamed.AdCallbacks
import unnamed.AdManager
import unnamed.InfoState
import unnamed.RequestBlurActionScreen
import unnamed.RewardedAdManager

/**
 * Over a blurred chat request: watching a rewarded ad reveals it (the fragment result
 * [RESULT_KEY] carries the request id), premium opens the paywall, cancel closes.
 */
class RequestBlurActionFragment : DialogFragment() {
    lateinit var rewardedAd: RewardedAdManager
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Material_Light_NoActionBar)
        rewardedAd = RewardedAdManager(requireActivity(), lifecycle = lifecycle)
        rewardedAd.preloadIfNoneReady()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        return ComposeView(requireContext()).apply {
            setContent {
                val adState by rewardedAd.state.collectAsState()
                RequestBlurActionScreen(
                    infoState = InfoState(
                        icon = args.getString(ARG_ICON),
                        title = args.getString(ARG_TITLE).orEmpty(),
                        subtitle = args.getString(ARG_SUBTITLE).orEmpty(),
                        showAdAction = true,
                        isAdAvailable = AdManager.isAdsEnabled(),
                        adLoadState = adState,
                    ),
                    onAdActionClick = ::watchAd,
                    onByPremiumClick = {
                        BillingSubscriberFragment.show(parentFragmentManager, Premium100VisibleRequest())
                        dismissAllowingStateLoss()
                    },
                    onCancelClick = { dismissAllowingStateLoss() },
                )
            }
        }
    }

    private fun watchAd() {
        rewardedAd.attachListener(AdCallbacks(lifecycle, shouldShowOnLoad = { true }, onRewarded = {
            setFragmentResult(RESULT_KEY, bundleOf(ARG_REQUEST to requireArguments().getString(ARG_REQUEST)))
            dismissAllowingStateLoss()
        }))
        rewardedAd.requestAd(lifecycle)
    }

    companion object {
        const val RESULT_KEY = "requestBlurRevealed"
        const val ARG_REQUEST = "requestId"
        private const val ARG_ICON = "icon"
        private const val ARG_TITLE = "title"
        private const val ARG_SUBTITLE = "subtitle"
        const val TAG = "RequestBlurAction"

        fun show(fm: FragmentManager, requestId: String, icon: String?, title: String, subtitle: String) =
            RequestBlurActionFragment().apply {
                arguments = bundleOf(ARG_REQUEST to requestId, ARG_ICON to icon, ARG_TITLE to title, ARG_SUBTITLE to subtitle)
                show(fm, TAG)
            }
    }
}
