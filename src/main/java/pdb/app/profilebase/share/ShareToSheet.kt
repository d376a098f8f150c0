/*
 * A bottom sheet that shows a link, copies it to the clipboard, confirms with a toast and closes.
 * Its arguments come from show().
 */
package pdb.app.profilebase.share

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import pdb.app.base.toast.AppToast
import pdb.app.base.ui.BaseBottomSheetDialogFragment
import pdb.app.profilebase.button
import pdb.app.profilebase.column
import pdb.app.profilebase.textView
import pdb.app.wording.R

/** Shares a link: shows it and copies it. */
class ShareToSheet : BaseBottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing url shows and copies an empty string.
        val url = requireArguments().getString("url").orEmpty()
        return column(requireContext(), textView(requireContext(), url), button(requireContext(), getString(R.string.share_copy_link)) {
            // The link is set as the primary clip, which replaces whatever the clipboard held,
            // under the label "link".
            requireContext().getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("link", url))
            AppToast.builder().text(R.string.share_link_copied).show()
            // The sheet is dismissed allowing state loss, so the dismissal does not throw if state
            // has already been saved.
            dismissAllowingStateLoss()
        })
    }

    companion object {
        fun show(fm: FragmentManager, title: String, url: String) =
            ShareToSheet().apply { arguments = bundleOf("title" to title, "url" to url) }.show(fm, "ShareToSheet")
    }
}
