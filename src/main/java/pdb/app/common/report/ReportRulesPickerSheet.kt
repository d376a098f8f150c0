/*
 * Offers one button per entry of the report_rules string array. Tapping one sends a report for the
 * item named by the "type" and "id" arguments, then shows a toast and closes the sheet. show
 * stores the content type's text rather than the enum, so the arguments stay plain strings.
 */
package pdb.app.common.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import pdb.app.base.toast.AppToast
import pdb.app.base.ui.BaseBottomSheetDialogFragment
import pdb.app.profilebase.button
import pdb.app.profilebase.callProfileApi
import pdb.app.profilebase.column
import pdb.app.wording.R
import unnamed.ContentType

/** Reports an item: the rule it breaks is picked from a list and sent to the server. */
class ReportRulesPickerSheet : BaseBottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        return column(requireContext(), *resources.getStringArray(R.array.report_rules).map { rule ->
            button(requireContext(), rule) {
                // The non-null assertions rely on the sheet having been opened through show;
                // without those arguments, a tap throws.
                callProfileApi({ report(mapOf("type" to args.getString("type")!!, "id" to args.getString("id")!!, "rule" to rule)) }) {
                    AppToast.builder().text(R.string.report_sent).show()
                    dismissAllowingStateLoss()
                }
            }
        }.toTypedArray())
    }

    companion object {
        fun show(fm: FragmentManager, type: ContentType, id: String) =
            ReportRulesPickerSheet().apply { arguments = bundleOf("type" to type.text, "id" to id) }.show(fm, "ReportRulesPickerSheet")
    }
}
