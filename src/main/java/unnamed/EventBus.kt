package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * App-wide events; AppEventBus is the same object.
 */
object EventBus {
    private val events = MutableSharedFlow<Any>(extraBufferCapacity = 64)

    fun events(): SharedFlow<Any> = events

    fun post(event: Any) {
        events.tryEmit(event)
    }

    /** Hands every app event to [block] while the caller's scope lives. */
    suspend fun consumeForever(block: suspend (AppEvent) -> Unit) {
        events.collect { if (it is AppEvent) block(it) }
    }
}

typealias AppEventBus = EventBus
