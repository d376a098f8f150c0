package unnamed

import android.widget.Toast
import pdb.app.network.ApiError

/**
 * A failed server call, thrown with the server's [error].
 */
class ApiException(val error: ApiError) : RuntimeException("${error.code}: ${error.message}")

fun ApiError?.isFailed(showToast: Boolean): Boolean {
    if (this == null) return false
    if (showToast) toast()
    return true
}

fun ApiError?.showIfError() {
    isFailed(true)
}

fun ApiError?.toastIfFailed(): Boolean = isFailed(true)

fun ApiError?.throwIfFailed() {
    if (this != null) throw ApiException(this)
}

/**
 * Logs a failed call and throws it, so that the caller's failure path runs.
 */
fun ApiError?.toLogResult() {
    if (this != null) {
        AppLog.e(msg = "api error $code: $message")
        throw ApiException(this)
    }
}

fun handleError(error: ApiError?) = error.throwIfFailed()

private fun ApiError.toast() {
    runCatching { Toast.makeText(appContext(), message ?: code, Toast.LENGTH_SHORT).show() }
}
