/*
 * Each play releases any previous MediaPlayer, then prepares the new URL asynchronously and loops
 * it, starting it once prepared when autoPlay is set. pause, resume and stop with a URL act only
 * on the URL now loaded and ignore any other. Volume is always 0 or 1, set through applyMute both
 * at once and again on prepare, so a mute change made during preparation still applies.
 */
package unnamed

import android.media.MediaPlayer
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import pdb.app.repo.irl.IRLTrack

/**
 * The app's one audio player (theme songs). It plays one URL at a time, reports what it does in
 * [playStatus], and follows the global IRL mute ([IRLTrack.getVolumeMuted]).
 */
class AudioPlayer {
    enum class PlayState { None, Loading, Playing, Paused }

    data class PlayStatus(val url: String?, val state: PlayState)

    private val status = MutableLiveData<PlayStatus?>(null)
    val playStatus: LiveData<PlayStatus?> = status

    private var player: MediaPlayer? = null
    private var url: String? = null

    /** Whether the sound is off now (the global mute). */
    var muted: Boolean = true
        private set

    init {
        // observeForever on the lazily built singleton keeps this observer for the life of the
        // process, and the shown code never removes it; LiveData needs this first touch of
        // instance to happen on the main thread.
        IRLTrack.getVolumeMuted().observeForever { applyMute(it == true) }
    }

    /** Turns the sound off or on now (the global mute turns it again when it changes). */
    fun setMuted(mute: Boolean) = applyMute(mute)

    private fun applyMute(mute: Boolean) {
        muted = mute
        val volume = if (mute) 0f else 1f
        runCatching { player?.setVolume(volume, volume) }
    }

    fun isLoaded(url: String): Boolean = this.url == url && player != null

    fun isPlaying(url: String): Boolean = this.url == url && status.value?.state == PlayState.Playing

    fun play(url: String) = play(Uri.parse(url), autoPlay = true)

    fun play(uri: Uri, autoPlay: Boolean = true) {
        stop()
        val target = uri.toString()
        url = target
        status.value = PlayStatus(target, PlayState.Loading)
        player = MediaPlayer().also { mp ->
            runCatching {
                mp.setDataSource(appContext(), uri)
                mp.isLooping = true
                mp.setOnPreparedListener {
                    applyMute(muted)
                    if (autoPlay) it.start()
                }
                mp.prepareAsync()
            }.exceptionOrNull()?.logError()
        }
        applyMute(muted)
        // The status reads Playing as soon as prepareAsync is issued, before the player has really
        // started.
        status.value = PlayStatus(target, if (autoPlay) PlayState.Playing else PlayState.Paused)
    }

    fun pause(url: String) {
        if (this.url != url) return
        runCatching { player?.pause() }
        status.value = PlayStatus(url, PlayState.Paused)
    }

    fun resume(url: String) {
        if (this.url != url || player == null) return
        runCatching { player?.start() }
        status.value = PlayStatus(url, PlayState.Playing)
    }

    fun stop(url: String) {
        if (this.url == url) stop()
    }

    fun stop() {
        val last = url
        runCatching { player?.release() }
        player = null
        url = null
        // Only a player that had a URL reports None, so stop with nothing loaded leaves playStatus
        // as it was.
        if (last != null) status.value = PlayStatus(last, PlayState.None)
    }

    companion object {
        val instance: AudioPlayer by lazy { AudioPlayer() }
    }
}

fun audioPlayer(): AudioPlayer = AudioPlayer.instance

fun trackPlayer(): AudioPlayer = AudioPlayer.instance
