package pdb.app.onboarding

import android.widget.VideoView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class VideoViewDisposable(private val state: MutableState<VideoView?>) :
    DisposableEffectResult {
    override fun dispose() {
        // Any failure, including one from getVideoView, is dropped so dispose never throws.
        runCatching { getVideoView(state).stopPlayback() }
    }
}
