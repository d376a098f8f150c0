/*
 * Reads the channel's members once in onCreate and shows them in a Compose screen. query and
 * selected are Compose state, so each change recomposes the filtered list and the selection.
 * Picking a member toggles it by id, and submit returns the picked ids to the caller and closes
 * the screen.
 */
package pdb.app.chat.groups

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import io.getstream.chat.android.client.ChatClient
import pdb.app.wording.R
import unnamed.AdLoadState
import unnamed.GroupMember
import unnamed.ManagerGroupMemberScreen

/**
 * A group chat's members (ManagerGroupMemberScreen): search by name, pick members, and submit the
 * picked ids as the result ("memberIds"). Opened with the channel id as "cid".
 */
class GroupMembersActivity : ComponentActivity() {
    /**
     * Matching ignores case, and an empty query matches every member because every name contains
     * the empty string.
     */
    var query by mutableStateOf("")
    /**
     * Kept unique by id: picking a member already in the list removes it, and picking any other
     * member appends it.
     */
    var selected by mutableStateOf(listOf<GroupMember>())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing cid becomes an empty id, an empty image becomes null, and mbti is kept only
        // when it is stored as a String. This list is built once and never refreshed.
        val members = ChatClient.channel(intent.getStringExtra("cid").orEmpty(), 0)?.members.orEmpty()
            .map { GroupMember(it.user.id, it.user.name, it.user.image.ifEmpty { null }, it.user.extraData["mbti"] as? String) }
        setContent {
            val shown = members.filter { it.name.contains(query, ignoreCase = true) }
            // initLoadState is EMPTY only when the channel has no members; a query that matches
            // nobody still reports SUCCESS.
            ManagerGroupMemberScreen(
                title = getString(R.string.group_members),
                rightActionText = getString(R.string.group_members_done),
                rightActionEnable = selected.isNotEmpty(),
                selectedMembers = selected,
                listMembers = shown,
                selectedIds = selected.map { it.id }.toSet(),
                initLoadState = if (members.isEmpty()) AdLoadState.EMPTY else AdLoadState.SUCCESS,
                onRequestSelected = { m -> selected = if (selected.any { it.id == m.id }) selected.filter { it.id != m.id } else selected + m },
                onRequestRemoveSelected = { m -> selected = selected.filter { it.id != m.id } },
                onRequestQuery = { query = it },
                onRequestSubmit = { submit() },
                onRequestFinish = { finish() },
                onRequestLoadMore = {},
            )
        }
    }

    fun submit() {
        // The ids keep pick order, so picking b and then a returns [b, a].
        setResult(RESULT_OK, Intent().putStringArrayListExtra("memberIds", ArrayList(selected.map { it.id })))
        finish()
    }
}
