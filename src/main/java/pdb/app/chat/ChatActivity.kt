/*
 * Shows one chat and wires its screen, built in code, to ChatViewModel. Users who are not logged
 * in are sent to login before anything is built. The instant chat client is connected, and then
 * the views are made. The view model's items flow feeds ChatMassageAdapter, and its channelProfile
 * flow sets the title. Taps on Send, the title, banners and avatars, and scrolling to the top, all
 * call into the view model or open other screens. The chat is opened from the intent extras only
 * when the view model has no channel yet, so a recreated activity keeps the chat it already
 * loaded.
 */
package pdb.app.chat

import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.coroutines.launch
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show
import pdb.app.base.router.Router
import pdb.app.billing.BillingSubscriberFragment
import pdb.app.billing.PremiumChatRequest
import pdb.app.chat.groups.ChatUserCardSheet
import pdb.app.chat.instant.InstantChatClient
import pdb.app.chat.message.ChatMassageAdapter
import pdb.app.common.UserContext
import pdb.app.R
import unnamed.ChatChannelType
import unnamed.ChatItem

/**
 * A chat: its messages (older ones load at the top), a field and a Send button. Opened by
 * Router.toChat(type, channelId, userId) with those as extras.
 */
class ChatActivity : AppCompatActivity() {
    /**
     * viewModels keeps the same ChatViewModel across configuration changes, which is why open can
     * be skipped below.
     */
    val viewModel: ChatViewModel by viewModels()
    lateinit var list: RecyclerView
    lateinit var input: EditText
    lateinit var adapter: ChatMassageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This returns before any view exists, so the lateinit fields stay unset for this
        // instance.
        if (!UserContext.isLoggedIn()) {
            Router.toLogin()
            finish()
            return
        }
        InstantChatClient.connect(UserContext.current())
        val title = TextView(this).apply { id = R.id.chatTitle; textSize = 17f; setPadding(32, 32, 32, 32) }
        adapter = ChatMassageAdapter(Glide.with(this))
        list = RecyclerView(this).apply {
            id = R.id.chatMessageList
            // stackFromEnd keeps the newest messages at the bottom when the list is shorter than
            // the screen.
            layoutManager = LinearLayoutManager(this@ChatActivity).apply { stackFromEnd = true }
            adapter = this@ChatActivity.adapter
        }
        input = EditText(this).apply { id = R.id.chatInput; setHint(R.string.chat_input_hint) }
        val send = Button(this).apply { id = R.id.chatSend; setText(R.string.chat_send) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            // A height of 0 with weight 1 gives the list all the space left between the title and
            // the input row.
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(LinearLayout(context).apply {
                addView(input, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(send)
            })
        })

        send.setOnClickListener {
            // send returns false for blank text or before the chat has opened; the field is
            // cleared only when the message was accepted.
            if (viewModel.send(input.text.toString())) input.setText("")
            else AppToast.show(getString(R.string.chat_empty_message))
        }
        // A group chat's title opens its member list.
        title.setOnClickListener {
            // chatType keeps its FRIEND default until open succeeds, so before then a title tap
            // does nothing.
            if (viewModel.chatType.value == ChatChannelType.GROUP) {
                startActivity(android.content.Intent(this, pdb.app.chat.groups.GroupMembersActivity::class.java).putExtra("cid", viewModel.cid))
            }
        }
        // Both this row tap and the scroll listener below may call loadOlder repeatedly; loadOlder
        // ignores calls while it is loading or has no more to load.
        adapter.onLoadOlderClick = { viewModel.loadOlder() }
        // The sent-request banner's Upgrade Now opens the premium paywall.
        adapter.onBannerAction = { banner ->
            if (banner.type == ChatItem.Banner.Type.SentReq) BillingSubscriberFragment.show(supportFragmentManager, PremiumChatRequest())
        }
        adapter.onAvatarClick = { user ->
            if (viewModel.chatType.value == ChatChannelType.GROUP) {
                // The id passed is the part of the cid after the first ':', so a cid "team:42"
                // gives "42".
                ChatUserCardSheet.show(supportFragmentManager, viewModel.cid!!.substringAfter(':'), user.id, user.name, user.image)
            }
        }
        // Reaching the top of the list loads the older messages.
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy < 0 means the user is scrolling up, and canScrollVertically(-1) is false once
                // the top is reached.
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) viewModel.loadOlder()
            }
        })

        // Each list the view model publishes replaces the adapter's list; these collectors run
        // until the activity is destroyed.
        lifecycleScope.launch { viewModel.items.collect { adapter.submitList(it) } }
        lifecycleScope.launch { viewModel.channelProfile.collect { title.text = it?.name } }
        // A missing "type" extra falls back to "messaging"; channelId and userId may each be null,
        // and open then works from what is given.
        if (savedInstanceState == null || viewModel.cid == null) {
            viewModel.open(intent.getStringExtra("type") ?: "messaging", intent.getStringExtra("channelId"), intent.getStringExtra("userId"))
        }
    }

    /** The rows the list shows now. */
    fun rows(): List<ChatItem> = adapter.data
}
