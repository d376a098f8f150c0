/*
 * Builds the sheet in code from the IRLCommentUpgrade given to show(): a vertical layout with the
 * title, the description and a confirm text that hands the click to UpgradeLinkClickListener, then
 * dismisses.
 */
package pdb.app.user.irl.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import pdb.app.base.R
import pdb.app.repo.irl.IRLCommentUpgrade

/** The server's upsell when a like needs premium: its text and a button to its link. */
class IRLLikeUpgradeSheet : DialogFragment() {
    var upgrade: IRLCommentUpgrade? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            // With upgrade null the sheet is an empty layout; upgrade is a plain field, not in
            // arguments, so it is null again whenever the system recreates the fragment.
            val u = upgrade ?: return@apply
            addView(TextView(context).apply { text = u.title })
            addView(TextView(context).apply { text = u.description })
            addView(TextView(context).apply {
                id = R.id.common_ok
                text = u.confirmText
                setOnClickListener {
                    UpgradeLinkClickListener(u).onClick(it)
                    dismiss()
                }
            })
        }

    companion object {
        fun show(fm: FragmentManager, upgrade: IRLCommentUpgrade) {
            IRLLikeUpgradeSheet().also { it.upgrade = upgrade }.show(fm, "IRLLikeUpgradeSheet")
        }
    }
}
