/*
 * Holds the profile settings screen's data and sends its edits. State bundles each section in a
 * ChangeableState, and update passes all of them through unchanged before the block applies next
 * to the sections it sets. Stories come from the IRL profile, user fields from UserContext, and
 * the interests list from the API into uiState. Field edits go through send, which drives a
 * caller's AdLoadState flow and toasts errors, while picture uploads report through cropResults.
 */
package pdb.app.user.setting

import android.net.Uri
import androidx.core.net.toFile
import androidx.core.net.toUri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pdb.app.common.UserContext
import pdb.app.repo.irl.IRLTrack
import pdb.app.repo.user.Interest
import pdb.app.repo.user.UpdateUsernameBody
import pdb.app.repo.user.Work
import pdb.app.user.IdBody
import pdb.app.user.InterestData
import pdb.app.user.UserProfileApi
import pdb.app.user.updateUser
import pdb.app.user.uploadPicture
import unnamed.AdLoadState
import unnamed.AddStoryCard
import unnamed.ApiClient
import unnamed.ChangeableState
import unnamed.IRLAttachment
import unnamed.LoadStatus
import unnamed.NetworkModule
import unnamed.PremiumSlotCard
import unnamed.ProfileCard
import unnamed.StoryCard
import unnamed.UserApi
import unnamed.logError
import unnamed.next
import unnamed.showErrorToast
import unnamed.throwIfFailed
import unnamed.unchanged

/**
 * The profile settings' data: the signed-in user's stories, work, school, interests, and the edits
 * (name, bio, pictures) sent to the server.
 */
class UserProfileSettingViewModel : ViewModel() {
    data class State(
        val cards: ChangeableState<List<ProfileCard>> = ChangeableState(),
        val work: ChangeableState<Work> = ChangeableState(),
        val institution: ChangeableState<Work> = ChangeableState(),
        val track: ChangeableState<IRLTrack> = ChangeableState(),
        val loadStatus: ChangeableState<LoadStatus> = ChangeableState(),
        val irlEnabled: ChangeableState<Boolean> = ChangeableState(),
        val interests: ChangeableState<List<Interest>> = ChangeableState(),
    ) {
        /**
         * A section left out here would fall back to its default ChangeableState() on every
         * update.
         */
        fun unchanged() = State(cards.unchanged(), work.unchanged(), institution.unchanged(), track.unchanged(),
            loadStatus.unchanged(), irlEnabled.unchanged(), interests.unchanged())
    }

    data class UiState(val interestData: InterestData? = null)

    /** A picture cropped and uploaded: [type] 1 avatar, 2 background. */
    data class CropResult(val type: Int, val output: Uri, val isFailed: Boolean = false, val isCanceled: Boolean = false)

    /**
     * Created anew from NetworkModule's retrofit on each access.
     */
    private val api: UserProfileApi get() = NetworkModule.retrofit.create(UserProfileApi::class.java)

    private val mutableState = MutableStateFlow(State())
    val state: StateFlow<State> = mutableState
    val uiState = MutableStateFlow(UiState())
    /**
     * Null until the first crop; written both by CropUploadFragment when a crop fails and by
     * uploadPicture.
     */
    val cropResults = MutableStateFlow<CropResult?>(null)
    /**
     * Bio saves report here, so a screen can watch them without passing its own flow.
     */
    val bioUpdateState = MutableStateFlow<AdLoadState?>(null)

    private fun update(block: State.() -> State) {
        // unchanged runs before the block, so the sections the block does not set come out through
        // unchanged.
        mutableState.value = mutableState.value.unchanged().block()
    }

    init {
        // The music row shows the user's IRL theme song, as the session's IRL profile holds it.
        viewModelScope.launch { IRLAttachment.of().feed.collect { feed -> update { copy(track = track.next(feed?.track)) } } }
    }

    fun refreshUser() {
        viewModelScope.launch {
            runCatching {
                val info = UserContext.current().loadUserInfo()
                // True only when the IRL settings exist and enable is true; missing settings count
                // as off.
                val irl = UserContext.current().configs.value.irlSettings?.enable == true
                update {
                    // The four sections are set in one update, so a single state emission carries
                    // all of them.
                    copy(work = work.next(info?.works()), institution = institution.next(info?.institution()),
                        interests = interests.next(info?.interests), irlEnabled = irlEnabled.next(irl))
                }
                // Runs after the update, so a failing interests call still leaves the user fields
                // set; the failure is only logged.
                uiState.value = UiState(api.interests().also { it.error.throwIfFailed() }.data)
            }.exceptionOrNull()?.logError()
        }
    }

    fun refreshStories() {
        viewModelScope.launch {
            // One load of the IRL profile: its stories make the cards, its theme song the music row.
            runCatching { IRLAttachment.of().load()?.irls.orEmpty() }
                .onSuccess { stories ->
                    val cards = buildList<ProfileCard> {
                        stories.forEach { add(StoryCard(it)) }
                        add(AddStoryCard)
                        if (!UserContext.isPremium()) add(PremiumSlotCard)
                    }
                    // this.cards is the state's section, distinct from the local list of the same
                    // name.
                    update { copy(cards = this.cards.next(cards), loadStatus = loadStatus.next(LoadStatus.SUCCESS)) }
                }
                .onFailure {
                    it.logError()
                    // The cards keep their previous value; only the load status moves to ERROR.
                    update { copy(loadStatus = loadStatus.next(LoadStatus.ERROR)) }
                }
        }
    }

    fun deleteStory(story: StoryCard) {
        viewModelScope.launch {
            runCatching {
                api.deleteStory(IdBody(story.story.id)).error.throwIfFailed()
                // Refreshes only after the delete passes its error check; refreshStories starts
                // its own coroutine, so it returns at once.
                refreshStories()
            }.exceptionOrNull()?.logError()
        }
    }

    fun onMusicPicked() = refreshStories()

    /** Sends changed profile fields; [state] goes LOADING, then SUCCESS or ERROR. */
    fun updateProfile(fields: Map<String, String>, state: MutableStateFlow<AdLoadState?>? = null) =
        send(state) { api.updateUser(fields) }

    /** Sends [name] through user/username, the onboarding's call (the server checks its characters), and keeps it. */
    fun updateUsername(name: String, state: MutableStateFlow<AdLoadState?>) = send(state) {
        val context = UserContext.current()
        // Sent with the session token; the cached name changes only after the error check passes.
        ApiClient.retrofit().create(UserApi::class.java).updateUsername(context.token(), UpdateUsernameBody(name)).error.throwIfFailed()
        context.updateUserInfo { copy(name = name) }
    }

    private fun send(state: MutableStateFlow<AdLoadState?>?, call: suspend () -> Unit) {
        // LOADING is set before the coroutine starts, so the caller sees it at once.
        state?.value = AdLoadState.LOADING
        viewModelScope.launch {
            val result = runCatching { call() }
            // A refused edit shows the server's message; the editor stays open.
            result.exceptionOrNull()?.showErrorToast()
            // With a null state the call still runs, and only the error toast shows how it went.
            state?.value = if (result.isSuccess) AdLoadState.SUCCESS else AdLoadState.ERROR
        }
    }

    fun updateBio(bio: String) = updateProfile(mapOf("bio" to bio), bioUpdateState)

    /** Uploads the cropped picture and sends its address as the avatar (1) or background (2). */
    fun uploadPicture(type: Int, output: Uri) {
        viewModelScope.launch {
            val result = runCatching {
                // The file is read on the IO dispatcher; toFile needs a file: uri.
                val bytes = withContext(Dispatchers.IO) { output.toFile().readBytes() }
                val url = api.uploadPicture(bytes)
                // Type 1 sets "avatar"; any other type sets "cover".
                api.updateUser(mapOf((if (type == 1) "avatar" else "cover") to url))
                url.toUri()
            }
            result.exceptionOrNull()?.logError()
            // On success the result carries the uploaded address as a uri with isFailed false; on
            // failure it carries the local output uri with isFailed true.
            cropResults.value = CropResult(type, result.getOrDefault(output), isFailed = result.isFailure)
        }
    }
}
