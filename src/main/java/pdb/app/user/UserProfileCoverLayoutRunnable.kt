/*
 * Places the cover image 12 dp below a measured view, then has the fragment readjust its layout
 * heights.
 */
package pdb.app.user

import android.view.View
import android.view.ViewGroup

import unnamed.dp

class UserProfileCoverLayoutRunnable(
    private val view: View,
    private val fragment: UserProfileFragment,
) : Runnable {
    override fun run() {
        val ivCover = fragment.binding.ivCover
        val lp = ivCover.layoutParams as ViewGroup.MarginLayoutParams
        // measuredHeight is 0 until the view is measured, which would leave the cover only 12 dp
        // from the top.
        lp.topMargin = view.measuredHeight + 12.dp
        ivCover.layoutParams = lp
        fragment.adjustLayoutHeights()
    }
}
