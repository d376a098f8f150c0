/*
 * Wraps a nullable value with a flag, and ifChanged runs its block only when the flag is set.
 */
package unnamed

data class ChangeableState<T>(val value: T? = null, val changed: Boolean = true) {
    fun ifChanged(block: (state: T?) -> Unit) {
        if (changed) block(value)
    }

    override fun toString(): String = "State(state=$value, isChanged=$changed)"
}
