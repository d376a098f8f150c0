@file:OptIn(InternalCoroutinesApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.DefaultDelay
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

/**
 * Suspends until the calling coroutine is cancelled; never returns normally.
 */
suspend fun yieldToDispatcher(): Nothing = suspendCancellableCoroutine<Nothing> { }

/**
 * 类似于 Handler.postDelay
 */
suspend fun delayMillis(timeMillis: Long) {
    // Zero or negative delays return at once without suspending.
    if (timeMillis <= 0) return
    return suspendCancellableCoroutine { cont: CancellableContinuation<Unit> ->
        @Suppress("DEPRECATION")
        if (timeMillis < Long.MAX_VALUE) {
            cont.context.delay.scheduleResumeAfterDelay(timeMillis, cont)
        }
    }
}

/**
 * When the interceptor is not a Delay, the coroutines library's DefaultDelay supplies it instead.
 */
val CoroutineContext.delay: Delay
    get() = this[ContinuationInterceptor] as? Delay ?: DefaultDelay
