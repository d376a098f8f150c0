/*
 * Loads and holds a profile page's data for the one user id set through init, which also starts
 * collecting the own account and the tab config before the first refresh. refresh fills either the
 * own page (account, edit progress, coins, stories) or another user's UserInfoState, and reports
 * the outcome in refreshState. Moments, story cards and the stories status share one UiState flow,
 * which every write replaces through update. Votes and removals send their call first and change
 * the moments list only after the server answers.
 */
package pdb.app.user

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import pdb.app.base.router.Router
import pdb.app.common.UserContext
import pdb.app.network.UserConfigs
import pdb.app.repo.common.VoteType
import pdb.app.repo.post.Post
import pdb.app.repo.user.EditProfileProgressData
import pdb.app.repo.user.Moment
import pdb.app.repo.user.UserInfo
import pdb.app.wording.R as WordingR
import unnamed.AdLoadState
import unnamed.ChangeableState
import unnamed.CoinInfo
import unnamed.EventBus
import unnamed.HobbyItem
import unnamed.LoadState
import unnamed.MomentEvent
import unnamed.NetworkModule
import unnamed.PremiumSlotCard
import unnamed.ProfileCard
import unnamed.ProfileSettingCard
import unnamed.StoryCard
import unnamed.UserInfoState
import unnamed.UserTab
import unnamed.appContext
import unnamed.logError
import unnamed.next
import unnamed.throwIfFailed
import unnamed.unchanged

/**
 * The profile page's data for one user ([init]): the user, their characters and hobbies, the tabs,
 * the edit progress and coins (own profile), the moments and the stories strip.
 */
class HomeUserProfileViewModel : ViewModel() {

    class UserProfileRefreshState(private val loadState: AdLoadState?) {
        fun loadState(): AdLoadState? = loadState
    }

    data class UserProfileUiState(
        private val characters: ChangeableState<Pair<List<UserCharacterItem>?, String?>> = ChangeableState(),
        private val hobbies: ChangeableState<List<HobbyItem>> = ChangeableState(),
    ) {
        fun characters() = characters
        fun hobbies() = hobbies
    }

    /**
     * loadMoments sets scrollToTop to true and a removal sets it to false; a vote copies the state
     * and keeps whatever value was already there.
     */
    data class MomentsState(val status: LoadState, val items: List<Moment>?, val scrollToTop: Boolean = false)

    data class UiState(
        val moments: ChangeableState<MomentsState> = ChangeableState(),
        val cards: ChangeableState<List<ProfileCard>> = ChangeableState(),
        val storiesStatus: ChangeableState<LoadState> = ChangeableState(),
        val blockedTempId: ChangeableState<String> = ChangeableState(),
    ) {
        fun unchanged() = UiState(moments.unchanged(), cards.unchanged(), storiesStatus.unchanged(), blockedTempId.unchanged())
    }

    /** A change of one row of the moments list: its position and the moment now. */
    class MomentUpdate(val diff: Pair<Int, Moment>?)

    /** The signed-in user's coin counts. */
    class CoinRepo {
        /**
         * Counts are stored by coin type and kept across loads, so a type missing from a later
         * answer keeps its old count, and a type never loaded reads as 0.
         */
        private val counts = HashMap<String, Int>()
        val events = MutableSharedFlow<CoinInfo?>(replay = 1)

        fun countOf(type: String): Int = counts[type] ?: 0

        /**
         * Throws before any count changes when the call failed; a null answer changes nothing and
         * emits nothing.
         */
        suspend fun load(api: UserProfileApi) {
            val result = api.coins()
            result.error.throwIfFailed()
            result.data?.forEach { (type, count) ->
                counts[type] = count
                // Emits one event for each coin type in the answer, and each event names only the
                // type; the count is read back through countOf.
                events.emit(CoinInfo(CoinInfo.CoinItem(type)))
            }
        }
    }

    private val api: UserProfileApi get() = NetworkModule.retrofit.create(UserProfileApi::class.java)

    val coinRepo = CoinRepo()
    var uid: String = ""
        private set
    val isMe: Boolean get() = UserContext.isMe(uid)

    /** The signed-in user's account (own profile). */
    val userInfo: Flow<UserInfo?> get() = if (isMe) UserContext.current().userInfo else flowOf(null)

    /** Another user's profile as loaded. */
    val userState = MutableStateFlow(UserInfoState(null, null))

    val profileUiState = MutableStateFlow(UserProfileUiState())
    val refreshState = MutableStateFlow(UserProfileRefreshState(null))
    val progress = MutableStateFlow<EditProfileProgressData?>(null)
    val tabs = MutableStateFlow<List<UserTab>>(emptyList())

    private val state = MutableStateFlow(UiState())
    /**
     * With no collector, emissions are dropped; with a slow collector, up to 16 updates wait
     * before emit suspends.
     */
    private val momentUpdates = MutableSharedFlow<MomentUpdate>(extraBufferCapacity = 16)

    fun uiState(): StateFlow<UiState> = state

    fun momentUpdates(): Flow<MomentUpdate> = momentUpdates

    private fun update(block: UiState.() -> UiState) {
        // Each write starts from the unchanged() form of every field, and then the block replaces
        // the fields it changes.
        state.value = state.value.unchanged().block()
    }

    fun init(userId: String) {
        // A repeat call with the same id does nothing, so the collectors below start only once per
        // id; init("") is also a no-op, because uid starts empty.
        if (uid == userId) return
        uid = userId
        // Only the own profile follows the account flow. Each non-null account is passed to
        // showUser, and that is how the own characters and hobbies reach the page.
        if (isMe) viewModelScope.launch { UserContext.current().userInfo.collect { it?.let(::showUser) } }
        viewModelScope.launch { UserContext.current().configs.collect { tabs.value = tabsOf(it) } }
        refresh()
    }

    private fun tabsOf(configs: UserConfigs): List<UserTab> {
        // Without a page config only the moments tab shows. Names keep the config's order and
        // unknown ones are dropped, e.g. [hobbies, premium, x] on another user's page gives only
        // the hobbies tab.
        val names = configs.userPageConfig?.tabs ?: listOf("moments")
        return names.mapNotNull { name ->
            when (name) {
                "moments" -> UserTab(appContext().getString(WordingR.string.user_tab_moments), R.id.tabUserMoments)
                "hobbies" -> UserTab(appContext().getString(WordingR.string.user_tab_hobbies), R.id.tabUserHobbies)
                "irl" -> UserTab(appContext().getString(WordingR.string.user_tab_irl), R.id.tabUserIRL)
                // The premium tab is the signed-in user's own premium status.
                "premium" -> UserTab(appContext().getString(WordingR.string.user_tab_premium), R.id.tabUserPremium).takeIf { isMe }
                else -> null
            }
        }
    }

    private fun showUser(info: UserInfo) {
        // The characters pair carries the selected character id next to the list, and both come
        // from the same account snapshot.
        profileUiState.value = profileUiState.value.let {
            UserProfileUiState(
                it.characters().next(info.characters?.map { c -> UserCharacterItem(c.id, c.name) } to info.selectedCharacterId),
                it.hobbies().next(info.interests?.map { i -> HobbyItem(i.tag) }),
            )
        }
    }

    /** Reloads the user (and, on the own profile, the edit progress and coins). */
    fun refresh() {
        // Set before the coroutine starts, so a refresh shows as loading at once.
        refreshState.value = UserProfileRefreshState(AdLoadState.LOADING)
        viewModelScope.launch {
            val ok = runCatching {
                // The steps run in order and the first failure skips the rest, e.g. a failed
                // progress call leaves the coins and stories unloaded.
                if (isMe) {
                    UserContext.current().loadUserInfo()
                    progress.value = api.progress().also { it.error.throwIfFailed() }.data
                    coinRepo.load(api)
                    // This starts its own coroutine, so a stories failure doesn't make this
                    // refresh fail, and refreshState may report success before the stories arrive.
                    loadProfileCards(uid)
                } else {
                    // The previous data is kept while loading and after an error, so the page goes
                    // on showing it.
                    userState.value = UserInfoState(LoadState.LOADING, userState.value.data())
                    val info = api.profile(uid).also { it.error.throwIfFailed() }.data
                    userState.value = UserInfoState(LoadState.SUCCESS, info)
                    info?.let(::showUser)
                }
            }.onFailure {
                it.logError()
                if (!isMe) userState.value = UserInfoState(LoadState.ERROR, userState.value.data())
            }.isSuccess
            refreshState.value = UserProfileRefreshState(if (ok) AdLoadState.SUCCESS else AdLoadState.ERROR)
        }
    }

    fun openTag(tag: String, userInfo: UserInfo) {
        // The tag is URL-encoded, e.g. "sci fi" becomes "sci%20fi", so spaces or & can't break the
        // query.
        Router.tryRoute("pdb://search?q=" + android.net.Uri.encode(tag))
    }

    /** Loads [userId]'s moments; the answer tells whether the load worked. */
    fun loadMoments(userId: String): Deferred<Boolean> = viewModelScope.async {
        // These are the items shown before the load; they stay in place while loading and after a
        // failure.
        val old = state.value.moments.value?.items
        update { copy(moments = moments.next(MomentsState(LoadState.LOADING, old))) }
        // A success with no data gives an empty list, and that list replaces the old items.
        val result = runCatching { api.moments(userId).also { it.error.throwIfFailed() }.data.orEmpty() }
        result.exceptionOrNull()?.logError()
        update {
            copy(moments = moments.next(MomentsState(if (result.isSuccess) LoadState.SUCCESS else LoadState.ERROR, result.getOrNull() ?: old, true)))
        }
        result.isSuccess
    }

    /** Loads the stories strip of [userId]. */
    fun loadProfileCards(userId: String) {
        viewModelScope.launch {
            runCatching { api.stories(userId).also { it.error.throwIfFailed() }.data.orEmpty() }
                .onSuccess { stories ->
                    val list = buildList<ProfileCard> {
                        // The cards come in a fixed order: a settings card only on the own page
                        // with no stories, then one card per story, then a premium slot on the own
                        // page of a free user. Ownership is judged from userId, not from uid. For
                        // example, a free user with no stories gets [settings, premium slot], and
                        // another user with two stories gets two story cards.
                        if (UserContext.isMe(userId) && stories.isEmpty()) add(ProfileSettingCard)
                        stories.forEach { add(StoryCard(it)) }
                        // A free user is offered an extra story slot with premium.
                        if (UserContext.isMe(userId) && !UserContext.isPremium()) add(PremiumSlotCard)
                    }
                    update { copy(cards = cards.next(list), storiesStatus = storiesStatus.next(LoadState.SUCCESS)) }
                }
                .onFailure {
                    it.logError()
                    update { copy(storiesStatus = storiesStatus.next(LoadState.ERROR)) }
                }
        }
    }

    fun vote(boardId: String, postId: String, intId: Int?, position: Int, type: VoteType) = sendVote(boardId, postId, position, type, false)

    fun cancelVote(boardId: String, postId: String, intId: Int?, position: Int, type: VoteType) = sendVote(boardId, postId, position, type, true)

    private fun sendVote(boardId: String, postId: String, position: Int, type: VoteType, cancel: Boolean) {
        viewModelScope.launch {
            runCatching {
                // The server answers with the updated post; a null answer, or a moments list that
                // isn't loaded, leaves the page as it is.
                val post: Post = api.vote(VoteBody(boardId, postId, type.value, cancel)).also { it.error.throwIfFailed() }.data ?: return@launch
                val items = state.value.moments.value?.items ?: return@launch
                // Finds the row by the post id of each moment's target; a post that is no longer
                // in the list is skipped.
                val index = items.indexOfFirst { (it.target as? Post)?.id == postId }.takeIf { it >= 0 } ?: return@launch
                val moment = items[index].copy(target = post)
                // The list keeps the voted post without a reload; the row is redrawn through the diff.
                update { copy(moments = ChangeableState(moments.value!!.copy(items = items.toMutableList().also { it[index] = moment }), false)) }
                // The emitted position is the one the caller passed, while the list change uses
                // the index found by post id.
                momentUpdates.emit(MomentUpdate(position to moment))
            }.exceptionOrNull()?.logError()
        }
    }

    fun hideMoment(uid: String, momentId: String) = removeMoment(momentId) { api.hideMoment(IdBody(momentId)) }

    fun deleteMoment(post: Post, position: Int, uid: String, momentId: String) = removeMoment(momentId) { api.deleteMoment(IdBody(momentId)) }

    /**
     * The moment is removed locally only after the server call succeeds; a failed call is only
     * logged.
     */
    private fun removeMoment(momentId: String, call: suspend () -> pdb.app.network.Result<Any?>) {
        viewModelScope.launch {
            runCatching {
                call().error.throwIfFailed()
                val moments = state.value.moments.value ?: return@launch
                // Drops every moment with this id and keeps the list where it was scrolled.
                update { copy(moments = this.moments.next(moments.copy(items = moments.items?.filter { it.id != momentId }, scrollToTop = false))) }
                EventBus.post(MomentEvent(momentId, true))
            }.exceptionOrNull()?.logError()
        }
    }

    /**
     * storyCount lives in the companion, so every instance shares one value, and that value
     * outlives each view model.
     */
    companion object {
        /** How many IRL stories the signed-in user has (the home screen reads it). */
        val storyCount = MutableStateFlow(0)

        fun updateStoryCount(count: Int) {
            storyCount.value = count
        }
    }
}

/** A character on a profile. */
data class UserCharacterItem(val id: String, val name: String)
