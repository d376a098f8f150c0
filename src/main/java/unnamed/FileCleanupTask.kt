/*
 * Implements a CleanupTask that deletes its given files on the IO dispatcher, with cancel and
 * retry flags taken straight from the constructor.
 */
package unnamed

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FileCleanupTask(
    private val id: String,
    private val files: List<File>,
    private val retryable: Boolean = false,
    private val cancelable: Boolean = true,
) : CleanupTask {
    override fun isCancelable(): Boolean = cancelable
    override suspend fun runCleanup(force: Boolean) {
        withContext(Dispatchers.IO) {
            // File.delete returns false rather than throwing, and those results are discarded.
            files.forEach(File::delete)
        }
    }

    override fun isRetryable(): Boolean = retryable
    override fun getId(): String = id

    override fun onSuccess() {}
    override fun onError(t: Throwable) {}
}
