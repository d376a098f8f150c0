package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Compresses a story video before upload; a [Task] is one video. */
class VideoCompressor {
    class Task(val source: File)
}

/** The results of video compression: the task and its compressed file. */
object VideoCompressManager {
    private val results = MutableLiveData<Pair<VideoCompressor.Task, File>?>(null)

    fun results(): LiveData<Pair<VideoCompressor.Task, File>?> = results
}

/** The session's queue of stories waiting for upload (a service of UserContext). */
class StoryUploadQueue {
    private val current = MutableStateFlow<VideoCompressor.Task?>(null)
    private val pending = ArrayList<VideoCompressor.Task>()

    /** The task being compressed or uploaded now, or null. */
    fun currentTask(): StateFlow<VideoCompressor.Task?> = current

    fun pendingCount(): Int = pending.size
}
