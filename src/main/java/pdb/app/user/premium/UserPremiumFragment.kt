/*
 * Shows one TextView that follows the signed-in user's info: it collects UserContext's userInfo in
 * the view lifecycle's scope, so collection ends with the view, and sets the active text on each
 * value whose isPremium is true; a null info or any other value shows the not-active text.
 */
package pdb.app.user.premium

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pdb.app.common.UserContext
import pdb.app.wording.R as WordingR

/** The profile's "Premium" tab: the user's premium status. */
class UserPremiumFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val text = view as TextView
        viewLifecycleOwner.lifecycleScope.launch {
            UserContext.current().userInfo.collect { info ->
                text.setText(if (info?.isPremium == true) WordingR.string.user_premium_active else WordingR.string.user_premium_not_active)
            }
        }
    }
}
