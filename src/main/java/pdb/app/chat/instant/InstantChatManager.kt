package pdb.app.chat.instant

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import io.getstream.chat.android.client.ChatClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import pdb.app.base.router.Router
import pdb.app.common.UserContext
import pdb.app.repo.user.User
import unnamed.InstantRequestState
import unnamed.KVStore
import unnamed.currentActivity

/**
 * Incoming wonder (instant) chat requests: a new instant channel whose first message comes from
 * someone else shows an [InstantRequestView] over the current screen, unless the user turned wonder
 * chat off. Start chat opens that chat.
 */
object InstantChatManager {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var job: Job? = null
    private var view: InstantRequestView? = null

    private fun offKey() = UserContext.userKey("wonderChatOff")

    fun isWonderChatOn(): Boolean = !KVStore.getBoolean(offKey(), false)

    /** Follows the signed-in user's chats for instant requests. */
    fun start(userContext: UserContext) {
        job?.cancel()
        job = scope.launch {
            ChatClient.events.collect { event ->
                val message = event.message ?: return@collect
                if (event.type != "message.new" || !event.cid.startsWith("instant:") || message.user.id == userContext.userId) return@collect
                val channel = ChatClient.channel(event.cid) ?: return@collect
                if (channel.members.none { it.user.id == userContext.userId } || channel.messages.size != 1) return@collect
                if (!isWonderChatOn()) return@collect
                show(InstantRequestState(id = event.cid, user = User(message.user.id, message.user.name, message.user.image)))
            }
        }
    }

    private fun show(state: InstantRequestState) {
        val activity = currentActivity() ?: return
        val card = view ?: InstantRequestView(activity).also { view = it }
        if (card.shouldHideFor(activity)) return
        card.state = state
        card.onChatClick = {
            val cid = state.id
            dismissRequest()
            Router.toChat(cid.substringBefore(':'), cid.substringAfter(':'), state.user?.let { (it as? User)?.id })
        }
        (card.parent as? ViewGroup)?.removeView(card)
        (activity.window.decorView as? FrameLayout)?.addView(card, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
    }

    /** Drops the request on screen. */
    fun dismissRequest() {
        view?.let { card ->
            card.onHide()
            (card.parent as? ViewGroup)?.removeView(card)
        }
    }

    /** Turns wonder chat off for the signed-in user: no more requests show. */
    fun turnOffWonderChat() {
        KVStore.putBoolean(offKey(), true)
        dismissRequest()
    }
}
