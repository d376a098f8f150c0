package pdb.app.chat

import io.getstream.chat.android.client.models.Reaction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import io.getstream.chat.android.client.ChatClient
import unnamed.ChannelState
import unnamed.ChatItem

/** A user's reactions in the order they were made. */
class ReactionComparator : Comparator<Reaction> {
    override fun compare(a: Reaction, b: Reaction): Int =
        compareValues(a.createdAt?.time ?: Long.MAX_VALUE, b.createdAt?.time ?: Long.MAX_VALUE)
}

/** Local notes in the order they were made. */
class LocalMessageComparator : Comparator<ChatItem.LocalMessage> {
    override fun compare(a: ChatItem.LocalMessage, b: ChatItem.LocalMessage): Int = compareValues(a.createdAt, b.createdAt)
}

/** Puts the builder's friend suggestion into the screen's state. */
class FriendPromptAction(private val viewModel: ChatViewModel) : (ChatUiState) -> ChatUiState {
    override fun invoke(state: ChatUiState): ChatUiState = state.copy(suggestAddFriend = viewModel.suggestAddFriend)
}

/** Checks again whether a received request is still waiting (someone may have answered it). */
@Suppress("FunctionName")
fun RequestCheck(viewModel: ChatViewModel): suspend CoroutineScope.() -> Unit = {
    viewModel.cid?.let { cid ->
        withContext(Dispatchers.IO) { ChatClient.channel(cid, 0) }?.let { viewModel.currentChannel.value = ChannelState(it) }
    }
}

/** How long a list build took, for the chat log. */
class ReportTiming(private val startTime: Long) : () -> String {
    override fun invoke(): String = "message list built in ${android.os.SystemClock.elapsedRealtime() - startTime} ms"
}
