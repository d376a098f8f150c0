package pdb.app.common.rate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseBottomSheetDialogFragment
import pdb.app.profilebase.button
import pdb.app.profilebase.column
import pdb.app.profilebase.textView
import pdb.app.wording.R

/** Asks the user to rate the app in the store ([source]: what led here). */
class InAppRateSheet : BaseBottomSheetDialogFragment() {
    /** Asks for a rating from [source] (posted on the event bus). */
    data class RateEvent(val source: String)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        column(
            requireContext(),
            textView(requireContext(), getString(R.string.rate_app_title)),
            button(requireContext(), getString(R.string.rate_app_action)) {
                Router.tryRoute("market://details?id=" + requireContext().packageName)
                dismissAllowingStateLoss()
            },
        )

    companion object {
        const val TAG = "InAppRateSheet"

        fun show(fm: FragmentManager, source: String) =
            InAppRateSheet().apply { arguments = bundleOf("source" to source) }.show(fm, TAG)
    }
}
