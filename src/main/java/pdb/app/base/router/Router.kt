package pdb.app.base.router

import android.content.Intent
import unnamed.appContext

/**
 * Opens the app's screens.
 */
object Router {
    const val ACTION_LOGIN = "pdb.app.action.LOGIN"

    private fun start(intent: Intent) {
        val context = appContext()
        context.startActivity(intent.setPackage(context.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The sign-in screen. */
    fun toLogin() = start(Intent(ACTION_LOGIN))
}
