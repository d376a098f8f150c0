/*
 * Searches music as the user types and lists the found tracks as tappable text rows. Each search
 * cancels the one before it, so only the newest query fills the list. Tapping a row routes to the
 * story editor in preview mode with that track, then waits until the IRL attachment feed carries
 * an equal track. Only then does it report a DeezerTrack built from it to onPicked and close the
 * dialog.
 */
package pdb.app.fundation.music

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import pdb.app.R
import pdb.app.base.router.Router
import pdb.app.network.Result
import pdb.app.repo.deezer.DeezerTrack
import pdb.app.repo.irl.IRLTrack
import retrofit2.http.GET
import retrofit2.http.Query
import unnamed.IRLAttachment
import unnamed.NetworkModule
import unnamed.logError
import unnamed.throwIfFailed

/** The music search the picker asks. */
interface MusicSearchApi {
    @GET("music/search")
    suspend fun search(@Query("q") query: String): Result<List<IRLTrack>?>
}

/**
 * The music search sheet: the tracks found for what the user types; a tapped track opens the story
 * editor's preview with it, whose Done saves it as the user's IRL theme song, then [onPicked] gets it.
 */
class DeezerMusicPicker : DialogFragment() {
    /**
     * A plain field set by show. A dialog the system recreates has it null, so a pick then reports
     * to nothing.
     */
    var onPicked: ((Any?) -> Unit)? = null

    private lateinit var tracks: LinearLayout
    /**
     * The running search, kept so the next keystroke can cancel it before starting its own.
     */
    private var searchJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        tracks = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        val search = EditText(requireContext()).apply {
            setHint(R.string.music_search_hint)
            doAfterTextChanged { search(it.toString()) }
        }
        // Runs one search when the view is built, before anything is typed; a null query is sent
        // as the empty string.
        search(null)
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(search)
            addView(tracks)
        }
    }

    private fun search(query: String?) {
        // Cancelling first stops a slower, older answer from rewriting the rows after a newer one.
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            runCatching {
                val answer = NetworkModule.retrofit.create(MusicSearchApi::class.java).search(query.orEmpty())
                answer.error.throwIfFailed()
                // The rows are cleared only after the error check passes, so a search that fails
                // or throws leaves the previous rows shown.
                tracks.removeAllViews()
                answer.data.orEmpty().forEach { track ->
                    tracks.addView(TextView(requireContext()).apply {
                        text = "${track.title} · ${track.artistName}"
                        // setPadding takes raw pixels, so these values are not scaled by screen
                        // density.
                        setPadding(32, 24, 32, 24)
                        setOnClickListener { pick(track) }
                    })
                }
            }.exceptionOrNull()?.logError()
        }
    }

    private fun pick(track: IRLTrack) = lifecycleScope.launch {
        runCatching {
            // The story editor previews the song over the stories and saves it on Done; then onPicked.
            Router.toStoryEditor(isPreviewMode = true, track = track)
            // Suspends until the feed emits an item whose track equals the tapped one. If nothing
            // ever matches, the wait lasts until the dialog's lifecycle scope is cancelled.
            IRLAttachment.of().feed.first { it?.track == track }
            onPicked?.invoke(DeezerTrack(track.trackID, track.title, track.artistName))
            // Allows state loss because the wait can end after the host has already saved its
            // state.
            dismissAllowingStateLoss()
        }.exceptionOrNull()?.logError()
    }

    companion object {
        fun show(fm: FragmentManager, onPicked: ((Any?) -> Unit)? = null) {
            DeezerMusicPicker().also { it.onPicked = onPicked }.show(fm, "DeezerMusicPicker")
        }
    }
}
