/*
 * Builds a GET_CONTENT request for images that allows several picks, then turns the reply into a
 * uri list.
 */
package pdb.app.base.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

/** Picks images from the device: the picked uris, or null when cancelled. */
class PickImages : ActivityResultContract<Unit, List<Uri>?>() {
    override fun createIntent(context: Context, input: Unit): Intent =
        Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)

    override fun parseResult(resultCode: Int, intent: Intent?): List<Uri>? {
        if (resultCode != Activity.RESULT_OK || intent == null) return null
        // Several picks arrive in clipData. A single pick may set only data, giving a one-item
        // list, or an empty list when data is null too.
        val clip = intent.clipData
        return if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(intent.data)
    }
}
