package unnamed

import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import pdb.app.base.common.PickImages

/** Takes a picture with the camera app, handing its address to [onResult]. */
class UriResultHandler(fragment: Fragment, private val onResult: (Uri) -> Unit) {
    private var pending: Uri? = null
    private val launcher = fragment.registerForActivityResult(ActivityResultContracts.TakePicture()) { ok ->
        val uri = pending
        pending = null
        if (ok && uri != null) onResult(uri)
    }

    fun launch(output: Uri) {
        pending = output
        launcher.launch(output)
    }
}

/** Picks one photo, handing its address to [onPicked]; [pick]'s fallback runs where no photo picker is offered. */
class PhotoSourcePicker(fragment: Fragment, private val onPicked: (Uri) -> Unit) {
    private val launcher = fragment.registerForActivityResult(PickImages()) { images ->
        images?.firstOrNull()?.let(onPicked)
    }

    fun pick(fallback: () -> Unit) {
        runCatching { launcher.launch(Unit) }.onFailure { fallback() }
    }
}
