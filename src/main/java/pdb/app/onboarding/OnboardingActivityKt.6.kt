package pdb.app.onboarding

import android.net.Uri
import android.widget.VideoView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import unnamed.logError
import unnamed.observeEvents

@Composable
fun VideoPlayer(
    modifier: Modifier,
    uri: Uri,
    lifecycle: Lifecycle,
) {
    val context = LocalContext.current
    // The same VideoView survives recomposition, so the factory, the lifecycle observer and
    // onDispose all act on one instance.
    val videoView by remember { mutableStateOf(VideoView(context)) }
    Box(
        modifier = modifier,
    ) {
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = {
                videoView.apply {
                    keepScreenOn = true
                    setVideoURI(uri)

                    setOnPreparedListener { mediaPlayer ->
                        // Scale video view inside the container
                        val videoRatio = mediaPlayer.videoWidth.toFloat() / mediaPlayer.videoHeight
                        val screenRatio = width.toFloat() / height
                        // The ratio is above 1 when the video is relatively wider than the view,
                        // so X is stretched; otherwise Y is stretched by the inverse. For example,
                        // 1920x1080 in a 1080x1920 view gives 1.78 / 0.5625 ≈ 3.16 as scaleX.
                        val scale = videoRatio / screenRatio
                        if (scale >= 1f) {
                            scaleX = scale
                        } else {
                            scaleY = 1f / scale
                        }
                    }

                    setOnCompletionListener { mediaPlayer ->
                        // Loop the video only while the screen is in the foreground
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            // A failed restart is logged instead of crashing the screen.
                            runCatching {
                                start()
                            }.exceptionOrNull()?.also { throwable ->
                                throwable.logError()
                            }
                        }
                    }

                    // This is registered once, when the factory builds the view, and it drives
                    // start and pause from the lifecycle.
                    lifecycle.observeEvents { event ->
                        when (event) {
                            Lifecycle.Event.ON_RESUME -> {
                                runCatching {
                                    start()
                                }.exceptionOrNull()?.also { throwable ->
                                    throwable.logError()
                                }
                            }

                            Lifecycle.Event.ON_PAUSE -> {
                                runCatching {
                                    pause()
                                    // Rewinding on pause makes the next ON_RESUME start the video
                                    // from the beginning.
                                    seekTo(0)
                                }.exceptionOrNull()?.also { throwable ->
                                    throwable.logError()
                                }
                            }

                            else -> {}
                        }
                    }
                }
            },
        )

        DisposableEffect(Unit) {
            // This runs when the composable leaves composition and stops playback of the
            // remembered view.
            onDispose {
                videoView.seekTo(0)
                videoView.stopPlayback()
            }
        }
    }
}
