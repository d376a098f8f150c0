package pdb.app.user.irl.feed

import android.view.View
import unnamed.dp

class MeasureHeightTask(private val view: View) : Runnable {

    override fun run() {
        ProfileFeedAdapter.itemHeight().value = view.measuredHeight - dp(8)
    }
}
