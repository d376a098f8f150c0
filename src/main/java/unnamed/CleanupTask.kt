package unnamed

/**
 * A unit of clean-up work (removing files and the like) that a runner may retry or cancel.
 */
interface CleanupTask {
    fun getId(): String

    fun isCancelable(): Boolean

    fun isRetryable(): Boolean

    suspend fun runCleanup(force: Boolean)

    fun onSuccess()

    fun onError(t: Throwable)
}
