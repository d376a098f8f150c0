package pdb.app.onboarding

import android.widget.VideoView
import unnamed.logError

class StartVideoAction(private val view: VideoView) : () -> Unit {
    override fun invoke() {
        // A failure to start is logged and swallowed, so callers never see an exception.
        view.run { runCatching { start() } }.onFailure { it.logError() }
    }
}
