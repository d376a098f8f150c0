package pdb.app.base.web

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens a web page (in the device's browser). */
object WebBrowserActivity {
    fun start(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun open(context: Context, url: String) = start(context, url)
}
