package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** Runs [block] on the value when it changed and is not null. */
inline fun <T> ChangeableState<T>.onChanged(block: T.() -> Unit) {
    if (changed) value?.block()
}

/** Runs [block] when the value changed, null included. */
inline fun <T> ChangeableState<T>.onChangedNullable(block: (T?) -> Unit) {
    if (changed) block(value)
}

/** Runs [block] when the value changed or [force] is set (the first collect). */
inline fun <T> ChangeableState<T>.onChangedOrForced(force: Boolean, block: (T?) -> Unit) {
    if (changed || force) block(value)
}

/** Hands the value to [updater] when it changed or on the first collect. */
fun <T> applyChange(state: ChangeableState<T>, isFirstCollect: Boolean, updater: (T?) -> Unit) =
    state.onChangedOrForced(isFirstCollect, updater)

/** The same value marked unchanged. */
fun <T> ChangeableState<T>.unchanged(): ChangeableState<T> = if (changed) copy(changed = false) else this

/** A new value, marked changed when it differs from this one. */
fun <T> ChangeableState<T>.next(value: T?): ChangeableState<T> = ChangeableState(value, value != this.value)

/** Collects states, telling [block] whether this is the first one (every field counts as changed then). */
suspend fun <T> Flow<T>.collectState(block: suspend (T, Boolean) -> Unit) {
    var first = true
    collect {
        val force = first
        first = false
        block(it, force)
    }
}

fun <T> StateFlow<T>.toFlow(): Flow<T> = this

/** Whether both lists hold the same items, compared by [same]. */
fun <T> List<T>.sameAs(other: List<T>, same: (T, T) -> Boolean): Boolean = isSame(other, same)

/** A value made from this one ([block] runs with it as receiver). */
inline fun <T, R> T.mapTo(block: T.() -> R): R = block()

/** The string, or [fallback]'s when it is null or empty. */
inline fun String?.orIfEmpty(fallback: () -> String): String = if (isNullOrEmpty()) fallback() else this

/** The same flow (values pass as they come). */
fun <T> Flow<T>.adjusted(): Flow<T> = this

/** The state of a load as a screen shows it. */
enum class LoadStatus { LOADING, SUCCESS, ERROR }
