package unnamed

/**
 * Switches of the running app.
 */
object AppRuntime {
    /** Whether activities save the framework's instance state (fragments and views). */
    fun shouldSaveInstanceState(): Boolean = true
}

/**
 * Developer switches, set through KVStore.
 */
object DebugConfig {
    /** True forces the onboarding at every start; null when not set. */
    fun forceOnboarding(): Boolean? =
        if (KVStore.getBoolean("debug.forceOnboarding")) true else null
}
