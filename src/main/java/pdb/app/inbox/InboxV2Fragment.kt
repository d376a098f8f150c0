/*
 * Builds the inbox screen in code, with a horizontal row of new-chat tiles above a vertical chat
 * list. Once sign-in is confirmed and the chat client is connected, chats are paged from the chat
 * service twenty at a time using an offset request, and more are appended as the user scrolls near
 * the end. Every chat-client event reloads all the chats held so far. Each load ends in show,
 * which moves received pending requests into the top row and the rest into the list.
 */
package pdb.app.inbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.models.Channel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pdb.app.base.router.Router
import pdb.app.chat.instant.InstantChatClient
import pdb.app.common.UserContext
import pdb.app.inbox.adapter.InboxNewChatsAdapter
import unnamed.ChannelFilter
import unnamed.InboxItem
import unnamed.QueryChannelsRequest
import unnamed.logError
import unnamed.otherUser

/**
 * The home screen's inbox tab: on top the new-chats row (chat requests, contacts, bubbling and its
 * hint), then the signed-in user's chats, newest first, a page at a time. A tap opens the chat; the
 * list follows the chat service as messages come.
 */
class InboxV2Fragment : Fragment() {
    val newChatsAdapter = InboxNewChatsAdapter()
    /**
     * Group chats open without a user id. Other chats pass the other member's id, which may be
     * null.
     */
    val channelsAdapter = InboxChannelsAdapter { openChat(it.type, it.id, if (it.type == "group") null else otherMember(it)) }
    lateinit var channelList: RecyclerView
    /**
     * Set by refresh. Until then it is null and loadPage returns at once.
     */
    private var request: QueryChannelsRequest? = null
    /**
     * Every chat loaded so far, requests included; show splits them between the two adapters.
     */
    private var channels: List<Channel> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val newChats = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = newChatsAdapter
        }
        channelList = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = channelsAdapter
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(newChats, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(channelList, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When signed out, nothing is wired up: no connection, no paging and no event reload, so
        // both lists stay empty.
        if (!UserContext.isLoggedIn()) return
        InstantChatClient.connect(UserContext.current())
        newChatsAdapter.setOnItemClickListener { item ->
            if (item is InboxItem.Request) openChat(item.type, item.id, item.userId)
        }
        channelList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // Asks for the next page when scrolling down within three rows of the list's end.
                // For example, with 20 rows the last visible index reaching 17 triggers it.
                // Repeated scroll events are stopped by loadPage's guards.
                if (dy > 0 && last >= channelsAdapter.itemCount - 3) loadPage()
            }
        })
        refresh()
        viewLifecycleOwner.lifecycleScope.launch {
            // Any client event reloads, so the list follows incoming messages. Collection ends
            // with the view's lifecycle.
            ChatClient.events.collect { reload() }
        }
    }

    private fun me(): String = UserContext.current().userId

    private fun otherMember(channel: Channel): String? = channel.otherUser(me())?.id

    private fun openChat(type: String, id: String, userId: String?) = Router.toChat(type, id, userId)

    /** Starts again from the first page. */
    fun refresh() {
        // A fresh request replaces the old one, so the next load counts as a first page and
        // replaces the list. One message per chat is fetched, which is enough for the last-message
        // line.
        request = QueryChannelsRequest(ChannelFilter(me()), limit = PAGE, messageLimit = 1)
        loadPage()
    }

    /** Reloads the chats already shown (a message came). */
    private fun reload() {
        // Asks for no fewer than one page and otherwise for everything already held, so a reload
        // keeps what was paged. For example, 45 held chats gives a query for 45 from offset 0.
        val shown = channels.size.coerceAtLeast(PAGE)
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                channels = withContext(Dispatchers.IO) { ChatClient.queryChannels(me(), 0, shown, 1) }
                // The paging offset moves to the reloaded count, so the next page continues after
                // it.
                request?.offset = channels.size
                show()
            }.exceptionOrNull()?.logError()
        }
    }

    /** Loads the next page of chats. */
    fun loadPage() {
        val request = request ?: return
        // Skips the load while one is running or after a short page has marked the end.
        if (request.loading || !request.canLoadMore) return
        // Marked before the launch, so a second scroll event in the same frame stops at the guard
        // above.
        request.updateLoading(true)
        viewLifecycleOwner.lifecycleScope.launch {
            runCatching {
                val page = withContext(Dispatchers.IO) {
                    ChatClient.queryChannels(request.filter.memberId, request.offset, request.limit, request.messageLimit)
                }
                // A first page replaces the held chats; later pages are appended.
                channels = if (request.isFirstPage()) page else channels + page
                request.offset += page.size
                // A page shorter than the limit marks the end; for example, asking for 20 and
                // getting 13 stops paging. Exactly 20 lets one more query run, which may come back
                // empty.
                request.canLoadMore = page.size == request.limit
                show()
            }.exceptionOrNull()?.logError()
            // This reset is outside runCatching, so a failed query still clears the flag and the
            // next scroll retries.
            request.updateLoading(false)
        }
    }

    /**
     * Only requests that are pending and made by someone else count; requests the user sent stay
     * in the normal list.
     */
    private fun isReceivedRequest(channel: Channel) =
        channel.extraData["requestStatus"] == "pending" && channel.extraData["requester"] != me()

    private fun show() {
        // partition keeps the order of both parts, so both adapters stay newest first.
        val (requests, chats) = channels.partition { isReceivedRequest(it) }
        // Received requests come first, followed by the three fixed tiles, which are appended
        // every time.
        newChatsAdapter.submitList(requests.map { ch ->
            val user = ch.otherUser(me())!!
            InboxItem.Request(ch.id, ch.type, user.id, user.name, user.image.ifEmpty { null }, ch.unreadCount ?: 0)
        } + listOf(InboxItem.Contacts, InboxItem.Bubbling, InboxItem.BubblingHint))
        channelsAdapter.submitList(chats)
    }

    /** The inbox tab was tapped while shown: back to the top, and the chats again. */
    fun onTabReselected() {
        // A reselect can arrive before the view is built, and then there is nothing to scroll or
        // reload.
        if (!this::channelList.isInitialized) return
        channelList.scrollToPosition(0)
        refresh()
    }

    companion object {
        const val PAGE = 20
    }
}
