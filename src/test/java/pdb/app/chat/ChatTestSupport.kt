package pdb.app.chat

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.User
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pdb.app.base.router.Router
import pdb.app.testing.waitUntil
import unnamed.ChatItem
import java.util.Date

/** Opens a chat the way the app does (Router.toChat) and starts the screen it asks for. */
fun openChat(type: String = "messaging", channelId: String? = null, userId: String? = null): ChatActivity {
    Router.toChat(type, channelId, userId)
    val intent = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
    val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
    waitUntil { chat.viewModel.cid != null && chat.rows().isNotEmpty() }
    return chat
}

/** Lays the list out in full and returns the texts its rows show, top to bottom. */
fun ChatActivity.shownTexts(): List<String> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 20000)
    val out = mutableListOf<String>()
    fun walk(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotEmpty()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    for (i in 0 until list.childCount) walk(list.getChildAt(i))
    return out
}

fun ChatActivity.messageItems(): List<ChatItem.MessageItem> = rows().filterIsInstance<ChatItem.MessageItem>()

/** [userId] sends [text] through the chat service, as their own app would. */
fun sendAs(userId: String, cid: String, text: String, at: Date? = null): Message =
    ChatClient.sendMessage(cid, Message(text = text, user = User(id = userId), createdAt = at))
