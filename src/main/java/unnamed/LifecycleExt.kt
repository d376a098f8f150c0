package unnamed

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Runs [block] once when the lifecycle is destroyed. */
fun Lifecycle.doOnDestroy(block: () -> Unit) {
    addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            owner.lifecycle.removeObserver(this)
            block()
        }
    })
}

/** Runs [block] when the lifecycle ends (its DESTROYED event). */
fun Lifecycle.observe(block: (Lifecycle.Event) -> Unit) {
    addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) block(event) })
}

/**
 * Runs [block] now if the lifecycle is at least [state], else once it gets there. With [once]
 * false it runs again each time the lifecycle comes back to that state.
 */
fun Lifecycle.runWhenAtLeast(state: Lifecycle.State, once: Boolean, block: () -> Unit) {
    if (currentState == Lifecycle.State.DESTROYED) return
    if (once && currentState.isAtLeast(state)) {
        block()
        return
    }
    val target = Lifecycle.Event.upTo(state)
    addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == target) {
                if (once) source.lifecycle.removeObserver(this)
                block()
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
            }
        }
    })
}

fun Lifecycle.runOnResumed(once: Boolean, block: () -> Unit) = runWhenAtLeast(Lifecycle.State.RESUMED, once, block)

fun runWhenReady(lifecycle: Lifecycle, once: Boolean, block: () -> Unit) = lifecycle.runOnResumed(once, block)

/** Runs [block] once the lifecycle is started (now, if it is); [allowCache] false runs it on every start. */
fun Lifecycle.runWhenStarted(allowCache: Boolean, block: () -> Unit) = runWhenAtLeast(Lifecycle.State.STARTED, allowCache, block)

fun Lifecycle.runOnLifecycle(once: Boolean, block: () -> Unit) = runWhenStarted(once, block)
