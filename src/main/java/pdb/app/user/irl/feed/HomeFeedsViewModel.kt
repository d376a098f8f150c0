package pdb.app.user.irl.feed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import pdb.app.repo.irl.IRLCommentUpgrade
import pdb.app.repo.irl.IRLFeed
import pdb.app.repo.irl.IRLReadBody
import pdb.app.repo.irl.IRLReplyBody
import pdb.app.repo.irl.irlCall
import unnamed.FeedItem
import unnamed.FeedProfile
import unnamed.IRLAttachment
import unnamed.OnceEvent
import unnamed.PlayerState
import unnamed.logError

/**
 * The IRL feed: other users' profiles from the server, and what the screen should do next, as a
 * stream of [HomeFeedsUiState]s (each field one thing to do; null fields leave the screen as it is).
 */
class HomeFeedsViewModel : ViewModel() {

    /** The user's own IRL profile changed. */
    data class FeedState(val feedChanges: OnceEvent<IRLFeed>? = null)

    data class ReplyRequest(val profileId: String)

    data class HomeFeedsUiState(
        val loading: Boolean? = null,
        val currentPage: Int? = null,
        val reloadPage: Any? = null,
        val feedEvents: OnceEvent<String>? = null,
        val transformA: Any? = null,
        val transformB: Any? = null,
        val playerStatus: PlayerState? = null,
        val errorMessage: String? = null,
        val guideEvents: OnceEvent<Boolean>? = null,
        val upgradeComment: IRLCommentUpgrade? = null,
        val likeUpgrade: IRLCommentUpgrade? = null,
        val replyRequest: ReplyRequest? = null,
        val pairDialog: Pair<String, String>? = null,
        val premiumAlert: Any? = null,
        val toFirstPage: Boolean? = null,
    )

    val uiState = MutableSharedFlow<HomeFeedsUiState>(extraBufferCapacity = 16)
    val feedState = MutableSharedFlow<FeedState>(extraBufferCapacity = 4)
    val feeds = MutableStateFlow<List<FeedItem>?>(null)
    val attachment = IRLAttachment.of()

    /** The page the user was on, kept while the screen is rebuilt. */
    var savedPosition: Int? = null

    /** Loads the feed; with [toFirst] the pager goes back to the first profile. */
    fun loadFeed(toFirst: Boolean = false) = viewModelScope.launch {
        uiState.emit(HomeFeedsUiState(loading = true))
        val result = irlCall { feeds() }
        if (result == null || result.error != null) {
            uiState.emit(HomeFeedsUiState(loading = false, playerStatus = PlayerState.ERROR, errorMessage = result?.error?.message))
            return@launch
        }
        feeds.value = result.data.orEmpty().map(::FeedProfile)
        uiState.emit(HomeFeedsUiState(loading = false, playerStatus = PlayerState.NONE, toFirstPage = toFirst))
    }

    /** Loads the user's own IRL profile. */
    fun loadMine() = viewModelScope.launch {
        runCatching { attachment.load() }.onFailure { it.logError() }.getOrNull()?.let {
            feedState.emit(FeedState(OnceEvent(it)))
        }
    }

    fun markViewed(profile: FeedProfile) = viewModelScope.launch {
        irlCall { markRead(IRLReadBody(profile.id)) }
    }

    /** Likes [profile]; [onDone] runs once the server took it. */
    fun react(profile: FeedProfile, onDone: () -> Unit) = viewModelScope.launch {
        val result = irlCall { react(IRLReadBody(profile.id)) } ?: return@launch
        when (result.error?.code) {
            null -> onDone()
            LIKE_LIMIT -> uiState.emit(HomeFeedsUiState(likeUpgrade = upgradeOf(result.error.message)))
            else -> uiState.emit(HomeFeedsUiState(errorMessage = result.error.message))
        }
    }

    fun reply(profile: FeedProfile, text: String) = viewModelScope.launch {
        val result = irlCall { reply(IRLReplyBody(profile.id, text)) } ?: return@launch
        when (result.error?.code) {
            null -> uiState.emit(HomeFeedsUiState(replyRequest = ReplyRequest(profile.id)))
            REPLY_LIMIT -> uiState.emit(HomeFeedsUiState(premiumAlert = profile.id))
            else -> uiState.emit(HomeFeedsUiState(errorMessage = result.error.message))
        }
    }

    private fun upgradeOf(message: String?) =
        IRLCommentUpgrade(message.orEmpty(), "", "OK", "", "pdb://premium", "irl_like")

    companion object {
        /** The server's answer when a free user has used up their likes. */
        const val LIKE_LIMIT = "E403202"

        /** The server's answer when a free user has used up their replies. */
        const val REPLY_LIMIT = "E403201"
    }
}
