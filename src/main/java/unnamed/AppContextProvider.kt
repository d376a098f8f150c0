/*
 * Keeps one Context for code that has none at hand, and at startup hooks ActivityTracker into the
 * Application's activity callbacks. Reading it before set runs throws, as the lateinit field is
 * still unset.
 */
package unnamed

import android.content.Context
import androidx.startup.Initializer

/**
 * The application context, set at process start by [AppContextInitializer] (androidx.startup).
 */
object AppContextProvider {
    private lateinit var context: Context

    fun appContext(): Context = context

    fun context(): Context = context

    internal fun set(context: Context) {
        this.context = context.applicationContext ?: context
    }
}

fun appContext(): Context = AppContextProvider.appContext()

class AppContextInitializer : Initializer<Context> {
    override fun create(context: Context): Context = context.also {
        AppContextProvider.set(it)
        (it.applicationContext as? android.app.Application)?.run {
            // Removing first means a repeated create never registers ActivityTracker twice.
            unregisterActivityLifecycleCallbacks(ActivityTracker)
            registerActivityLifecycleCallbacks(ActivityTracker)
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
