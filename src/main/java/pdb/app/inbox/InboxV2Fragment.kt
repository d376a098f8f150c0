package pdb.app.inbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import pdb.app.R

/**
 * The home screen's inbox tab.
 */
class InboxV2Fragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { setText(R.string.new_tab_inbox) }

    /** The inbox tab was tapped while shown. */
    fun onTabReselected() {}
}
