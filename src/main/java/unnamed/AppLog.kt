package unnamed

import android.util.Log

/**
 * The app's logger; AppLogger is the same object.
 */
object AppLog {
    private const val TAG = "PDB"

    fun e(tag: String = TAG, msg: String) {
        Log.e(tag, msg)
    }

    fun log(tag: String = TAG, message: String) {
        Log.i(tag, message)
    }

    /** A debug line under the app's tag, logged at info level; [message] is built on every call. */
    fun debug(message: () -> String) = log(TAG, message())

    fun info(tag: String = TAG, message: String) {
        Log.i(tag, message)
    }

    fun error(tag: String = TAG, throwable: Throwable) {
        Log.e(tag, throwable.message, throwable)
    }

    /** A debug line under [tag] (Log.d); [message] is built on every call. */
    fun debug(tag: String = TAG, message: () -> String) {
        Log.d(tag, message())
    }

    fun info(tag: String = TAG, message: () -> String) {
        Log.i(tag, message())
    }

    fun notice(tag: String = TAG, message: () -> String) {
        Log.w(tag, message())
    }
}

typealias AppLogger = AppLog

fun Throwable.logError() = AppLog.error(throwable = this)

fun Throwable.printError() = AppLog.error(throwable = this)

fun logError(tag: String, msg: String) = AppLog.e(tag, msg)

fun logDebug(tag: String, message: () -> String) = AppLog.debug(tag, message)

fun logInfo(tag: String, message: () -> String) = AppLog.info(tag, message)
