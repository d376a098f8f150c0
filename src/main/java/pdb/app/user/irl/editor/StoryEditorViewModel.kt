package pdb.app.user.irl.editor

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pdb.app.repo.irl.IRLFeed
import pdb.app.repo.irl.IRLStoryUpload
import pdb.app.repo.irl.IRLTrack
import pdb.app.repo.irl.IRLTrackData
import pdb.app.repo.irl.Story
import pdb.app.repo.irl.irlCall
import pdb.app.user.irl.editor.widgets.StoryMaskEditorView
import unnamed.GsonProvider
import unnamed.IRLAttachment
import unnamed.LoadState
import unnamed.OnceEvent
import unnamed.StoryItem
import unnamed.Tracker
import java.io.ByteArrayOutputStream

/**
 * Saves the story editor's work on the server (a story's picture and labels, or the theme song)
 * and loads a profile to preview; what comes of it arrives as [Event]s.
 */
class StoryEditorViewModel : ViewModel() {

    /** A story the server found no face in, with the upload that can be sent again. */
    class NoFace(val story: Story, internal val upload: IRLStoryUpload)

    class Event(
        val replaceEvent: OnceEvent<Boolean>? = null,
        val uploadingState: OnceEvent<Boolean>? = null,
        val loadState: OnceEvent<LoadState>? = null,
        val feedLoaded: OnceEvent<IRLFeed>? = null,
        val noFaceEvent: OnceEvent<NoFace>? = null,
        val contentBlockEvent: OnceEvent<String>? = null,
        val previewIdEvent: OnceEvent<String>? = null,
    )

    private val events = MutableSharedFlow<Event>(extraBufferCapacity = 16)

    fun uiEvents(): Flow<Event> = events

    /** Uploads [page]'s picture (the picked image, else [bitmap]) with [editor]'s labels. */
    fun saveStory(context: Context, page: StoryItem, bitmap: Bitmap?, editor: StoryMaskEditorView, isOnBoarding: Boolean) {
        val labels = GsonProvider.get().toJson(editor.labels())
        viewModelScope.launch {
            val image = withContext(Dispatchers.IO) {
                runCatching {
                    page.uri?.let { uri -> context.contentResolver.openInputStream(uri)!!.use { it.readBytes() } }
                        ?: bitmap?.let { ByteArrayOutputStream().also { out -> it.compress(Bitmap.CompressFormat.PNG, 100, out) }.toByteArray() }
                }.getOrNull()
            }
            if (isOnBoarding) Tracker.logEvent("onboardingStoryUpload")
            upload(page.story, IRLStoryUpload(page.story.id.takeIf { it.isNotEmpty() }, image?.let { Base64.encodeToString(it, Base64.NO_WRAP) }, labels))
        }
    }

    private suspend fun upload(story: Story, body: IRLStoryUpload) {
        events.emit(Event(uploadingState = OnceEvent(true)))
        val result = irlCall { uploadStory(body) }
        events.emit(Event(uploadingState = OnceEvent(false)))
        when (result?.error?.code) {
            null -> result?.data?.let { saved ->
                val attachment = IRLAttachment.of()
                attachment.feed.value = attachment.feed.value?.let { feed ->
                    val stories = feed.irls.orEmpty()
                    feed.copy(irls = if (stories.any { it.id == saved.id }) stories.map { if (it.id == saved.id) saved else it } else stories + saved)
                }
                events.emit(Event(replaceEvent = OnceEvent(true)))
            }
            NO_FACE -> events.emit(Event(noFaceEvent = OnceEvent(NoFace(story, body))))
            BLOCKED -> events.emit(Event(contentBlockEvent = OnceEvent(result.error.message.orEmpty())))
            else -> events.emit(Event(loadState = OnceEvent(LoadState.ERROR)))
        }
    }

    /** Keeps the story the server found no face in ("maybe later"). */
    fun ignoreNoFace(event: NoFace) {
        viewModelScope.launch { upload(event.story, event.upload.copy(ignoreNoFace = true)) }
    }

    /** Saves [track] as the user's theme song. */
    fun saveTrack(track: IRLTrack) {
        viewModelScope.launch {
            val result = irlCall { saveTrack(IRLTrackData(track)) }
            if (result != null && result.error == null) {
                val attachment = IRLAttachment.of()
                attachment.feed.value = attachment.feed.value?.copy(track = track)
                events.emit(Event(replaceEvent = OnceEvent(true)))
            } else {
                events.emit(Event(loadState = OnceEvent(LoadState.ERROR)))
            }
        }
    }

    /** Loads the IRL profile of [uid] to preview. */
    fun loadUserFeed(uid: String) {
        viewModelScope.launch {
            events.emit(Event(loadState = OnceEvent(LoadState.LOADING)))
            val profile = irlCall { userFeed(uid) }?.data?.profile
            if (profile == null) {
                events.emit(Event(loadState = OnceEvent(LoadState.ERROR)))
            } else {
                events.emit(Event(loadState = OnceEvent(LoadState.NONE), feedLoaded = OnceEvent(profile)))
            }
        }
    }

    companion object {
        /** The server found no face in the picture. */
        const val NO_FACE = "E422001"

        /** The server refused the picture's content. */
        const val BLOCKED = "E422002"
    }
}
