package unnamed

import android.util.Log

/**
 * The app's logger; AppLogger and Logger2 are the same object.
 */
object AppLog {
    private const val TAG = "PDB"

    fun e(tag: String = TAG, msg: String) {
        Log.e(tag, msg)
    }

    fun log(tag: String = TAG, message: String) {
        Log.i(tag, message)
    }

    fun info(tag: String = TAG, message: String) {
        Log.i(tag, message)
    }

    fun error(tag: String = TAG, throwable: Throwable) {
        Log.e(tag, throwable.message, throwable)
    }
}

typealias AppLogger = AppLog
typealias Logger2 = AppLog

fun Throwable.logError() = AppLog.error(throwable = this)

fun Throwable.printError() = AppLog.error(throwable = this)

fun logError(tag: String, msg: String) = AppLog.e(tag, msg)
