/*
 * DisposableEffect cleanup that stops the VideoView held in playerState. runCatching absorbs any
 * failure, including a null playerState.
 */
package pdb.app.user.irl

import android.widget.VideoView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class PlayerDisposer : DisposableEffectResult {

    @JvmField
    var playerState: MutableState<VideoView>? = null

    override fun dispose() {
        runCatching {
            playerState!!.value.stopPlayback()
        }
    }
}
