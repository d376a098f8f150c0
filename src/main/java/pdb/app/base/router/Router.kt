package pdb.app.base.router

import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import pdb.app.R
import unnamed.appContext

/**
 * Opens the app's screens.
 */
object Router {
    const val ACTION_LOGIN = "pdb.app.action.LOGIN"
    const val ACTION_CREATE_POST = "pdb.app.action.CREATE_POST"
    const val ACTION_USER = "pdb.app.action.USER"

    private fun start(intent: Intent) {
        appContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** An intent for this app's screen that answers [action], with [extras]. */
    private fun appIntent(action: String, vararg extras: Pair<String, Any?>): Intent =
        Intent(action).setPackage(appContext().packageName).putExtras(bundleOf(*extras))

    /** The sign-in screen. */
    fun toLogin() = start(Intent(ACTION_LOGIN).setPackage(appContext().packageName))

    /** The home screen (the launcher activity) on the tab [tabId]. */
    fun toHome(tabId: Int? = null) = start(
        appContext().packageManager.getLaunchIntentForPackage(appContext().packageName)!!.apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (tabId != null) putExtra("tabId", tabId)
        }
    )

    fun toInbox() = toHome(R.id.inboxTabIcon)

    /** The chat [channelId] of [type] (a new one with [userId] when the id is empty). */
    fun toChat(type: String, channelId: String?, userId: String?) = start(
        Intent(appContext(), pdb.app.chat.ChatActivity::class.java)
            .putExtra("type", type).putExtra("channelId", channelId).putExtra("userId", userId)
    )

    /** The wonder chat: waits for a match to chat with. */
    fun toWonderChat() = start(Intent(appContext(), pdb.app.chat.instant.InstantChatWaitingActivity::class.java))

    /** The profile of [uid], on its tab [tab] when given; [fromDialog] when a dialog opened it. */
    fun toUser(uid: String, fromDialog: Boolean = false, tab: String? = null) = runCatching {
        start(appIntent(ACTION_USER, "uid" to uid, "fromDialog" to fromDialog, "tab" to tab))
    }.isSuccess

    /** Opens an app link (pdb://...) in the app, or a web page; false when nothing can open it. */
    fun tryRoute(uri: Uri): Boolean = runCatching {
        start(Intent(Intent.ACTION_VIEW, uri).apply { if (uri.scheme == "pdb") setPackage(appContext().packageName) })
        true
    }.getOrDefault(false)

    fun tryRoute(url: String): Boolean = tryRoute(Uri.parse(url))

    const val ACTION_STORY_EDITOR = "pdb.app.action.STORY_EDITOR"
    const val ACTION_PROFILE_SETTING = "pdb.app.action.PROFILE_SETTING"


    /** The user's profile settings (avatar, name, ...); false until a screen answers the action. */
    fun toUserProfileSetting(): Boolean =
        startIfAnswered(appIntent(ACTION_PROFILE_SETTING))

    private fun startIfAnswered(intent: Intent): Boolean {
        if (intent.resolveActivity(appContext().packageManager) == null) return false
        start(intent)
        return true
    }

    /**
     * The create-post screen, posting to [info]'s board (extras "BoardInfo", "canPostImages",
     * "placeholder", "canPostAudio", "uri", "source").
     */
    fun toCreatePost(
        info: BasicCoverNameInfo?,
        canPostImage: Boolean?,
        placeholder: String?,
        canPostAudio: Boolean?,
        uri: Uri? = null,
        source: String? = null,
    ) = start(appIntent(ACTION_CREATE_POST, "BoardInfo" to info, "placeholder" to placeholder, "uri" to uri, "source" to source).apply {
        canPostImage?.let { putExtra("canPostImages", it) }
        canPostAudio?.let { putExtra("canPostAudio", it) }
    })

    private fun startAction(action: String, vararg extras: Pair<String, Any?>): Boolean = runCatching {
        start(appIntent(action, *extras))
        true
    }.getOrDefault(false)

    /** A found item: its [id], [name] and [type] (ContentType text). */
    data class SearchResult(val id: String, val name: String, val type: String)

    /** A subcategory's page. */
    fun toSubcategory(id: String) = startAction("pdb.app.action.SUBCATEGORY", "id" to id)

    /** A personality's page; [tag] when a search opened it (the page then asks for a rating). */
    fun toPersonality(id: String, source: String?, tag: Boolean = false) =
        startAction("pdb.app.action.PERSONALITY", "id" to id, "source" to source, "tag" to tag)

    /**
     * The IRL story editor (StoryEditorFragment) for the picked [uri] or the story [storyId]; with
     * [isPreviewMode] the IRL profile as others see it (another user's with [uid], or [shareTo] from
     * a story card; with a theme song [track] to save); [onBoarding] is its "OnBoarding" argument.
     * False when nothing opens it.
     */
    fun toStoryEditor(
        uri: Uri? = null,
        storyId: String? = null,
        createMoment: Boolean = false,
        shareTo: String? = null,
        isPreviewMode: Boolean = false,
        onBoarding: Boolean = false,
        uid: String? = null,
        track: android.os.Parcelable? = null,
    ): Boolean = startIfAnswered(appIntent(ACTION_STORY_EDITOR, "uri" to uri, "storyId" to storyId, "createMoment" to createMoment,
        "isPreviewMode" to (isPreviewMode || shareTo != null), "OnBoarding" to onBoarding, "uid" to (uid ?: shareTo), "track" to track))
    /** A page of the app by its action (pdb.app.action.X), with [extras]. */
    private fun toPage(action: String, vararg extras: Pair<String, Any?>) = start(appIntent("pdb.app.action.$action", *extras))

    /** The post editor on an existing post. */
    fun toUpdatePost(
        info: BasicCoverNameInfo,
        postId: String,
        title: String?,
        content: String?,
        images: ArrayList<android.os.Parcelable>?,
        audios: ArrayList<android.os.Parcelable>?,
        canPostImage: Boolean,
        functionList: ArrayList<*>?,
    ) = toPage("UPDATE_POST", "BoardInfo" to info, "postId" to postId, "title" to title, "content" to content,
        "images" to images, "audios" to audios, "canPostImage" to canPostImage, "functionList" to functionList)

    /** The page that records the user's birth year. */
    fun toConfirmBirth() = toPage("CONFIRM_BIRTH")

    /** User [uid]'s collection of [type] items. */
    fun toCollection(uid: String, type: String, folderId: String) =
        toPage("COLLECTION", "uid" to uid, "type" to type, "folderId" to folderId)
}
