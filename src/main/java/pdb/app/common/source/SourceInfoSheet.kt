/*
 * Shows a bottom sheet with a title and the credit summary handed to show. The summary is kept in
 * the fragment arguments, so it is still there when the fragment is recreated.
 */
package pdb.app.common.source

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import pdb.app.base.ui.BaseBottomSheetDialogFragment
import pdb.app.profilebase.column
import pdb.app.profilebase.textView
import unnamed.ContentType

/** Shows where an item's content comes from (its credit summary). */
class SourceInfoSheet : BaseBottomSheetDialogFragment() {
    /**
     * A missing summary shows as an empty line instead of failing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        column(requireContext(), textView(requireContext(), getString(pdb.app.wording.R.string.source_title)),
            textView(requireContext(), requireArguments().getString("summary").orEmpty()))

    companion object {
        fun show(fm: FragmentManager, type: ContentType, id: String, summary: String) = SourceInfoSheet().apply {
            arguments = bundleOf("type" to type.text, "id" to id, "summary" to summary)
        }.show(fm, "SourceInfoSheet")
    }
}
