/*
 * Holds one open chat's state for its screen. open finds or creates the channel, loads the first
 * page, marks it read, and then follows the chat client's events for this channel. send adds a
 * pending message at once and later swaps in the result, and loadOlder prepends earlier pages.
 * Every path replaces the shared messages list and calls rebuild. rebuild runs MessageListBuilder
 * over the messages and the channel's read marks, then puts a top row chosen by olderState in
 * front. send, loadOlder and markRead do nothing until open has set cid.
 */
package pdb.app.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.User
import io.getstream.chat.android.client.utils.SyncStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pdb.app.common.UserContext
import unnamed.AdLoadState
import unnamed.ChannelState
import unnamed.ChatChannelType
import unnamed.ChatItem
import unnamed.MessageListExtra
import unnamed.logError
import unnamed.merge
import unnamed.otherUser
import unnamed.timestamp
import java.util.Calendar
import java.util.Date
import java.util.UUID

/** The other user of a one-to-one chat, as the chat's header shows them (a group chat: the group's own name). */
data class ChannelProfile(val id: String, val name: String, val avatar: String?, val streamUser: User?)

/** What the chat screen shows besides its list. */
data class ChatUiState(val suggestAddFriend: Boolean = false)

/**
 * One open chat: its channel in the chat service, its messages (with the signed-in user's own
 * messages still being sent) and read marks, and the list MessageListBuilder makes of them.
 */
class ChatViewModel : ViewModel() {
    /**
     * Read once when the view model is built; me below takes its userId.
     */
    val userRepository: UserContext = UserContext.current()
    val chatType = MutableStateFlow(ChatChannelType.FRIEND)
    val channelProfile = MutableStateFlow<ChannelProfile?>(null)
    val reactionCache = HashMap<String, String>()
    val openedAt = System.currentTimeMillis()
    val playedReactionKeys = HashSet<String>()
    val translations = HashMap<String, String?>()
    val currentChannel = MutableStateFlow<ChannelState?>(null)
    /**
     * The same flow as currentChannel, exposed read-only.
     */
    val channelFlow: StateFlow<ChannelState?>?
        get() = currentChannel
    val friendRequests = MutableStateFlow<List<String>>(emptyList())
    /**
     * FriendPromptAction copies this into state.
     */
    var suggestAddFriend = false
    var needCheckRequest = true
    val state = MutableStateFlow(ChatUiState())
    /**
     * The same extra object is passed to every MessageListBuilder in rebuild.
     */
    var msgListExtra = MessageListExtra()

    /** The rows the screen shows: the load-older row or spinner, then the built list. */
    val items = MutableStateFlow<List<ChatItem>>(emptyList())
    /**
     * This gates loadOlder and picks the top row in rebuild. It is NONE when idle, LOADING during
     * a load, NO_MORE after a short page, and ERROR after a failed load.
     */
    val olderState = MutableStateFlow<AdLoadState>(AdLoadState.NONE)

    private val me: String = userRepository.userId
    /**
     * Ordered oldest first: older pages are prepended and new messages appended. Each assignment
     * runs on the main thread, with the IO work inside withContext, so the read-then-replace steps
     * don't interleave.
     */
    private var messages: List<Message> = emptyList()
    var cid: String? = null
        private set

    /**
     * Replaces the state with action's result, for example FriendPromptAction's copy.
     */
    fun updateState(action: (ChatUiState) -> ChatUiState) {
        state.value = action(state.value)
    }

    /** A date separator goes before [msg] when it starts a new day after [prev]. */
    fun timeLabelDate(msg: Message, prev: Message?): Date? {
        // The first message always gets a separator.
        if (prev == null) return Date(msg.timestamp())
        val a = Calendar.getInstance().apply { timeInMillis = msg.timestamp() }
        val b = Calendar.getInstance().apply { timeInMillis = prev.timestamp() }
        // Both the year and the day of the year must match in the device's calendar. Messages at
        // 23:59 and at 00:01 the next day therefore get a separator between them.
        val sameDay = a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
        return if (sameDay) null else Date(msg.timestamp())
    }

    /** Opens the chat [channelId] of [type], or the one of [type] with [userId] when there is no id. */
    fun open(type: String, channelId: String?, userId: String?) = viewModelScope.launch {
        runCatching {
            // listOfNotNull drops a missing userId, which leaves me as the only member passed.
            val channel = withContext(Dispatchers.IO) { ChatClient.getOrCreateChannel(type, channelId, listOfNotNull(me, userId)) }
            cid = channel.cid
            chatType.value = ChatChannelType.of(type)
            // A group shows the channel's own id and name with no avatar; other chats show the
            // other user, or null when none is found.
            channelProfile.value = if (chatType.value == ChatChannelType.GROUP) ChannelProfile(channel.id, channel.name, null, null)
            else channel.otherUser(me)?.let {
                // An empty image is stored as null.
                ChannelProfile(it.id, it.name, it.image.ifEmpty { null }, it)
            }
            currentChannel.value = ChannelState(channel)
            messages = withContext(Dispatchers.IO) { ChatClient.queryMessages(channel.cid, PAGE) }
            // A first page shorter than PAGE, such as 12 of 30, means there is nothing older to
            // load.
            if (messages.size < PAGE) olderState.value = AdLoadState.NO_MORE
            rebuild()
            markRead()
        }.exceptionOrNull()?.logError()
        // Events are collected in the same coroutine after the first load, even when that load
        // failed.
        ChatClient.events.collect { event ->
            if (event.cid != cid) return@collect
            event.message?.let { message ->
                if (message.user.id != me) {
                    // Only another user's message updates the header user, merging in that
                    // message's user data.
                    channelProfile.value = channelProfile.value?.let { p ->
                        p.copy(streamUser = p.streamUser?.merge(message.user))
                    }
                }
                // A message whose id is already listed replaces that entry in place; any other is
                // appended at the end.
                messages = if (messages.any { it.id == message.id }) messages.map { if (it.id == message.id) message else it }
                else messages + message
                if (message.user.id != me) markRead()
            }
            // The channel state, and with it the read marks, is refreshed after every event for
            // this chat, including events without a message.
            withContext(Dispatchers.IO) { ChatClient.channel(event.cid, 0) }?.let { currentChannel.value = ChannelState(it) }
            rebuild()
        }
    }

    /** Sends [text]; it shows at once as being sent. An empty message is not sent. */
    fun send(text: String): Boolean {
        val cid = cid ?: return false
        if (text.isBlank()) return false
        // The random id lets the result be matched back to this entry later.
        val pending = Message(
            id = UUID.randomUUID().toString(), cid = cid, text = text.trim(),
            user = ChatClient.currentUser.value ?: User(id = me), syncStatus = SyncStatus.IN_PROGRESS,
            createdLocallyAt = Date(),
        )
        messages = messages + pending
        rebuild()
        viewModelScope.launch {
            // On success the returned message replaces the pending one; on failure the pending one
            // stays, marked FAILED_PERMANENTLY.
            val sent = runCatching { withContext(Dispatchers.IO) { ChatClient.sendMessage(cid, pending) } }
                .getOrElse { it.logError(); pending.copy(syncStatus = SyncStatus.FAILED_PERMANENTLY) }
            messages = messages.map { if (it.id == pending.id) sent else it }
            rebuild()
        }
        return true
    }

    /** Loads the page before the oldest message shown. */
    fun loadOlder() {
        val cid = cid ?: return
        if (olderState.value == AdLoadState.LOADING || olderState.value == AdLoadState.NO_MORE) return
        olderState.value = AdLoadState.LOADING
        // Rebuilding now shows the loading row before the request starts.
        rebuild()
        viewModelScope.launch {
            val older = runCatching {
                // The page is requested before the oldest listed message's id, or with no id when
                // the list is empty.
                withContext(Dispatchers.IO) { ChatClient.queryMessages(cid, PAGE, messages.firstOrNull()?.id) }
            }.getOrElse { it.logError(); olderState.value = AdLoadState.ERROR; rebuild(); return@launch }
            messages = older + messages
            // A full page of 30 leaves NONE, while a page of 29 means NO_MORE.
            olderState.value = if (older.size < PAGE) AdLoadState.NO_MORE else AdLoadState.NONE
            rebuild()
        }
    }

    private fun markRead() {
        val cid = cid ?: return
        viewModelScope.launch(Dispatchers.IO) { ChatClient.markRead(cid, me) }
    }

    private fun rebuild() {
        // The read marks come from the current channel, or are empty while there is none.
        val built = MessageListBuilder(this, msgListExtra, messages, currentChannel.value?.channel?.read.orEmpty(), emptyList(), false).build(viewModelScope)
        // NO_MORE shows no top row and LOADING a loading header, while NONE and ERROR both show
        // ChatItem.LoadingOlder.
        val top = when (olderState.value) {
            AdLoadState.NO_MORE -> emptyList()
            AdLoadState.LOADING -> listOf(ChatItem.LoadHeader(AdLoadState.LOADING))
            else -> listOf(ChatItem.LoadingOlder)
        }
        items.value = top + built
    }

    companion object {
        /**
         * Page size for the first load and for each older page; a page shorter than this ends
         * paging.
         */
        const val PAGE = 30
    }
}
