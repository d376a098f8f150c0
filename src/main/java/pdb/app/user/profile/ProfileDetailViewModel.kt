/*
 * Keeps the profile page's state in flows that the screen reads through getters: the profile and
 * the board connection as Resources, one-off save outcomes, and UiState. Each call goes through
 * ProfileApi, checks the response's error with throwIfFailed and writes its flow on success;
 * saving and connecting both reload the profile afterwards so the page shows the new state.
 * Several event streams are returned as empty flows and shareUrl as null, so collecting them
 * yields nothing.
 */
package pdb.app.user.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch
import pdb.app.repo.community.CommunityEvent
import pdb.app.repo.profile.ProfileApi
import pdb.app.repo.profile.ProfileData
import pdb.app.repo.profile.ProfileTabOrderData
import unnamed.AdLoadState
import unnamed.BoardInfo
import unnamed.ChangeableState
import unnamed.Resource
import unnamed.ServiceFactory
import unnamed.logError
import unnamed.throwIfFailed

/** The profile page's data: the profile from the server, saving it, connecting its board. */
class ProfileDetailViewModel : ViewModel() {
    /**
     * A getter, so each use calls create() on ServiceFactory's Retrofit again.
     */
    private val api get() = ServiceFactory.retrofit().create(ProfileApi::class.java)
    /**
     * Starts as NONE with no data; loadProfile sets only SUCCESS, so after a failure the last
     * value stays.
     */
    private val profile = MutableStateFlow(Resource<ProfileData>(AdLoadState.NONE, null))
    /**
     * No replay: a save result reaches only screens collecting at that moment, and the buffer of 1
     * lets emit go on without waiting for a slow collector.
     */
    private val saveState = MutableSharedFlow<AdLoadState>(extraBufferCapacity = 1)
    private val connectState = MutableStateFlow(Resource<BoardInfo>(AdLoadState.NONE, null))
    private val uiState = MutableStateFlow(UiState())
    private val aiFriends = AIFriendsRepo()

    /** The page's other state: changes of its community. */
    data class UiState(val community: ChangeableState<CommunityEvent> = ChangeableState(changed = false))

    /** The profile page's AI friends (none are served yet: the section stays hidden). */
    class AIFriendsRepo {
        private val events = MutableSharedFlow<Unit>()
        // loadFriends neither loads nor calls onLoaded, and nothing emits into events, so
        // friendEvents yields nothing.
        fun loadFriends(profileId: String, onLoaded: () -> Unit) {}
        fun friendEvents(): Flow<Unit> = events
    }

    fun profileState(): StateFlow<Resource<ProfileData>> = profile

    fun saveStates(): Flow<AdLoadState> = saveState

    fun connectStates(): StateFlow<Resource<BoardInfo>> = connectState

    fun uiState(): StateFlow<UiState> = uiState

    fun loadProfile(profileId: String) {
        viewModelScope.launch {
            // A success with null data throws at !!, which runCatching catches and logs like any
            // other failure.
            runCatching { api.profile(profileId).also { it.error.throwIfFailed() }.data!! }
                .onSuccess { profile.value = Resource(AdLoadState.SUCCESS, it) }
                .onFailure { it.logError() }
        }
    }

    /** Saves the profile to the user's default collection, then shows it saved. */
    fun saveProfile(data: ProfileData) {
        viewModelScope.launch {
            runCatching { api.save(data.profile.id).error.throwIfFailed() }
                .onSuccess {
                    saveState.emit(AdLoadState.SUCCESS)
                    // The profile is fetched again after a successful save.
                    loadProfile(data.profile.id)
                }
                .onFailure {
                    it.logError()
                    saveState.emit(AdLoadState.ERROR)
                }
        }
    }

    /** Connects a board to the profile (its community). */
    fun connectBoard(profileId: String) {
        // LOADING is set before launching, so the screen sees it at once.
        connectState.value = Resource(AdLoadState.LOADING, null)
        viewModelScope.launch {
            runCatching { api.connectBoard(profileId).also { it.error.throwIfFailed() }.data!! }
                .onSuccess {
                    connectState.value = Resource(AdLoadState.SUCCESS, it)
                    // After connecting, the profile is fetched again so the page shows the
                    // connected board.
                    loadProfile(profileId)
                }
                .onFailure {
                    it.logError()
                    connectState.value = Resource(AdLoadState.ERROR, null)
                }
        }
    }

    fun setTranslationEnabled(enabled: Boolean) = unnamed.setTranslationEnabled(enabled)

    fun shareUrl(): String? = null

    fun aiFriendsRepo(): AIFriendsRepo = aiFriends

    /**
     * These flows complete at once without emitting anything.
     */
    fun profileUpdates(profileId: String): Flow<Unit> = emptyFlow()

    fun tabOrderEvents(): Flow<ProfileTabOrderData> = emptyFlow()

    fun addHintEvents(): Flow<Unit> = emptyFlow()

    fun boardEvents(): Flow<BoardInfo?> = emptyFlow()

    fun pageUpdates(): Flow<Unit> = emptyFlow()

    fun closeEvents(): Flow<Unit> = emptyFlow()

    /** Whether the user can post now, with the post box's placeholder. */
    fun canMakePost(): StateFlow<PostPermission?> = MutableStateFlow(null)

    data class PostPermission(val placeholder: String?)
}
