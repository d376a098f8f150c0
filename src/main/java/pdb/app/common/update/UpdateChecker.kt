package pdb.app.common.update

import android.app.Activity
import androidx.annotation.Keep
import androidx.appcompat.app.AlertDialog
import pdb.app.R
import pdb.app.network.Result
import retrofit2.http.GET
import retrofit2.http.Query
import unnamed.FileCleanupTask
import unnamed.NetworkModule
import unnamed.appContext
import java.io.File

/**
 * Asks the server for the app's latest version and, when it is newer than this one, offers the
 * update. [isCanary] asks for the canary channel.
 */
class UpdateChecker(private val activity: Activity, private val isCanary: Boolean) {

    interface UpdateApi {
        @GET("app/version")
        suspend fun latest(@Query("channel") channel: String): Result<AppVersion?>
    }

    @Keep
    data class AppVersion(val versionCode: Long, val versionName: String, val url: String?)

    /** The newest version when it is newer than the installed one, else null. */
    suspend fun check(): AppVersion? {
        val latest = runCatching {
            NetworkModule.retrofit.create(UpdateApi::class.java).latest(channel(isCanary)).data
        }.getOrNull() ?: return null
        @Suppress("DEPRECATION")
        val installed = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode.toLong()
        if (latest.versionCode <= installed) return null
        if (!activity.isFinishing) {
            AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.update_available, latest.versionName))
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
        return latest
    }

    companion object {
        private fun channel(isCanary: Boolean) = if (isCanary) "canary" else "release"

        /** Where downloaded update packages are kept. */
        fun downloadDir(isCanary: Boolean) = File(appContext().cacheDir, "updates/" + channel(isCanary))

        /** Removes downloaded update packages (blocking; call it off the main thread). */
        suspend fun cleanDownloads(isCanary: Boolean) {
            val files = downloadDir(isCanary).listFiles()?.toList().orEmpty()
            FileCleanupTask("update-downloads", files).runCleanup(false)
        }
    }
}
