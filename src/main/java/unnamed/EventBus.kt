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
}

typealias AppEventBus = EventBus
