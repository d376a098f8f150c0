/*
 * Backs the home community screen by wrapping one CommunityRepository. It exposes the repository's
 * flows, forwards events and load calls to it, and keeps a UiState flow that changes only through
 * reducers. A location change is reverse geocoded and sent to the server, then the feed is
 * refreshed and the locate state is set to SUCCESS.
 */
package pdb.app.community

import android.content.Context
import android.location.Location
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import pdb.app.common.UserContext
import pdb.app.network.RegionWordingConfig
import pdb.app.profilebase.post.BasePostCommentViewModel
import unnamed.AppConfig
import unnamed.CommunityRepository
import unnamed.CommunityScreenEvent
import unnamed.GeoApi
import unnamed.LocateState
import unnamed.AppLog
import unnamed.ServiceFactory
import unnamed.printError
import unnamed.showIfError

/**
 * ViewModel for Home Community
 */
class HomeCommunityViewModel : BasePostCommentViewModel() {

  private val communityRepo: CommunityRepository = CommunityRepository()

  val topicsFlow = communityRepo.getTopics()

  /**
   * Feed flow
   */
  val feedFlow = communityRepo.getFeed()

  val recommendFlow = communityRepo.getRecommend()

  val followFlow = communityRepo.getFollow()

  fun loadingFlow() = communityRepo.loading

  fun getUserFlow(userId: String) = communityRepo.getUser(userId)
  
  fun currentUserFlow() = communityRepo.getCurrentUser(userId = UserContext.get())

  fun postsFlow() = communityRepo.getPosts()

  private var lastLocation: Location? = null

  data class UiState(
    val regionWordingConfig: RegionWordingConfig? = null,
    val locateState: LocateState = LocateState.NONE
  )

  private val uiState = MutableStateFlow(UiState())

  /**
   * Replaces the state with the reducer's output for the current value; for example,
   * LocateSuccessReducer sets locateState to SUCCESS and keeps regionWordingConfig.
   */
  private fun emitUiState(reducer: (UiState) -> UiState) {
    uiState.value = reducer(uiState.value)
  }

  val uiStateFlow: StateFlow<UiState> = uiState

  companion object {
    /**
     * Process-wide flag shared by every instance; CheckGuideJob and ShowGuideAction both check it,
     * and ShowGuideAction sets it after showing the guide.
     */
    private var guideShown = false

    fun isGuideShown(): Boolean {
      return guideShown
    }

    fun setGuideShown(value: Boolean) {
      guideShown = value
    }
  }

  /**
   * Initialize viewModel
   */
  fun initialize(context: Context, lifecycle: Lifecycle) {
    communityRepo.init(context, lifecycle)
    // Topics and feed load one after the other in a single coroutine, so the feed load waits for
    // topics.
    launch {
      communityRepo.loadTopics()
      communityRepo.loadFeed()
    }
  }


  fun checkCreatePostGuide(lifecycleOwner: LifecycleOwner, showCreatePostGuide: () -> Unit) {
    val userId = UserContext.get()
    launch {
      CheckGuideJob(
        userId = userId,
        lifecycleOwner = lifecycleOwner,
        showCreatePostGuide = showCreatePostGuide
      ).run()
    }
  }

  /**
   * Handle event
   */
  fun onEvent(event: CommunityScreenEvent) {
    communityRepo.onEvent(event)
  }

  fun loadInitialData() {
    // The repository is reset first; a config failure is only logged, and topics load in their own
    // coroutine, so the two loads do not wait on each other.
    communityRepo.reset()
    launch {
      try {
        AppConfig.save(postRepository.loadConfig())
      } catch (ex: Throwable) {
        AppLog.error(TAG, ex)
      }
    }
    launch {
      communityRepo.loadTopics()
    }
  }

  fun stopTracking() {
    communityRepo.stopTracking()
  }

  /**
   * Refresh feed
   */
  fun refreshFeed() {
    communityRepo.refreshFeed()
    launch {
      communityRepo.loadFeed()
    }
  }

  fun onLocationChanged(location: Location) {
    // The first call always passes, because a null lastLocation makes both comparisons true; later
    // calls pass only when latitude or longitude changed.
    if (lastLocation?.latitude != location.latitude || lastLocation?.longitude != location.longitude) {
      lastLocation = location
      launch {
        val geoApi: GeoApi = ServiceFactory.retrofit().create(GeoApi::class.java)
        // Geocoding runs on the IO dispatcher; its result is posted to the server before the feed
        // refresh and the state update.
        val geoBody = withContext(Dispatchers.IO) {
          ReverseGeocodeJob(geoApi = geoApi, location = location).run()
        }
        val response = geoApi.updateLocation(geoBody)
        response.error.showIfError()
        refreshFeed()
        emitUiState(LocateSuccessReducer)
      }.invokeOnCompletion the@{ ex ->
        if (ex == null) {
          // Normal completion has a null cause and prints nothing; an error thrown by the
          // geocoding or update steps, or a cancellation, reaches printError.
          return@the
        }
        ex.printError()
      }
    }
  }
}
