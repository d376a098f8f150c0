package pdb.app.chat.instant

import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.models.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import pdb.app.common.UserContext

/**
 * The connection of the signed-in user to the chat service.
 */
object InstantChatClient {
    /** The badge key of the unread chats (the inbox tab's badge). */
    const val INBOX_BADGE = "Inbox"

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var badgeJob: Job? = null
    private var connectedContext: UserContext? = null

    /**
     * Connects the signed-in user (again on every resume); the chat manager then follows their
     * chats, and the inbox badge follows their unread messages.
     */
    fun connect(userContext: UserContext) {
        // A new session of the same user connects again, so the badge follows that session.
        if (connectedContext === userContext && ChatClient.currentUser.value?.id == userContext.userId) return
        ChatClient.connectUser(User(id = userContext.userId, name = userContext.userInfo.value?.name.orEmpty()))
        connectedContext = userContext
        InstantChatManager.start(userContext)
        badgeJob?.cancel()
        updateBadge(userContext)
        badgeJob = scope.launch { ChatClient.events.collect { updateBadge(userContext) } }
    }

    private fun updateBadge(userContext: UserContext) {
        userContext.badgeManager.set(INBOX_BADGE, ChatClient.totalUnread(userContext.userId))
    }
}
