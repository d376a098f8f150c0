/*
 * Publishes the view's measured height minus 8 dp into the adapter's shared itemHeight value.
 */
package pdb.app.user.irl.feed

import android.view.View
import unnamed.dp

class MeasureHeightRunnable(private val view: View) : Runnable {

    override fun run() {
        ProfileFeedAdapter.itemHeight().value = view.measuredHeight - dp(8)
    }
}
