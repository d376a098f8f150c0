package pdb.app.base.router

import android.content.Intent
import android.net.Uri
import pdb.app.R
import unnamed.appContext

/**
 * Opens the app's screens.
 */
object Router {
    const val ACTION_LOGIN = "pdb.app.action.LOGIN"

    private fun start(intent: Intent) {
        appContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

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

    /** Opens an app link (pdb://...) in the app, or a web page; false when nothing can open it. */
    fun tryRoute(uri: Uri): Boolean = runCatching {
        start(Intent(Intent.ACTION_VIEW, uri).apply { if (uri.scheme == "pdb") setPackage(appContext().packageName) })
        true
    }.getOrDefault(false)

    fun tryRoute(url: String): Boolean = tryRoute(Uri.parse(url))
}
