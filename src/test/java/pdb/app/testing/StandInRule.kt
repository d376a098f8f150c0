package pdb.app.testing

import android.os.Looper
import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import unnamed.appContext
import androidx.lifecycle.ProcessLifecycleInitializer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric
import androidx.test.core.app.ApplicationProvider
import unnamed.AppContextInitializer
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import pdb.app.common.UserContext
import stubs.backend.BackendStandIn

/**
 * Starts the backend stand-in for one test, and signs nobody in. Frames run only as the clock
 * moves ([pauseFrames]), so the app's endless animations can't keep the looper busy; a Compose
 * test rule needs them unpaused.
 */
class StandInRule(private val pauseFrames: Boolean = true) : ExternalResource() {
    lateinit var backend: BackendStandIn

    override fun before() {
        ShadowChoreographer.setPaused(pauseFrames)
        startProviders()
        stubs.billing.PlayStore.reset()
        stubs.applovin.MaxStandIn.reset()
        backend = BackendStandIn.startDefault()
        UserContext.logout()
    }

    override fun after() {
        UserContext.logout()
        backend.shutdown()
    }

    /** Signs [name] in through the stand-in, as the sign-in screen does. */
    fun signIn(name: String): UserContext {
        val (userId, token) = backend.state.signIn(name)
        return UserContext.signIn(userId, token)
    }
}

/**
 * Runs the app's androidx.startup initializers on this test's application, as the manifest's
 * InitializationProvider does at process start (Robolectric starts no providers, and keeps
 * static state from test to test).
 */
fun startProviders() {
    val app = ApplicationProvider.getApplicationContext<Application>()
    Robolectric.setupContentProvider(InitializationProvider::class.java, "pdb.app.androidx-startup")
    if (providersStarted) {
        // The process owner still counts the earlier tests' activities as started: count afresh.
        val owner = ProcessLifecycleOwner.get()
        mapOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true).forEach { (name, value) ->
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)
        }
        AppContextInitializer().create(app)
        ProcessLifecycleInitializer().create(app)
    }
    providersStarted = true
}

private var providersStarted = false

/** Runs the main looper frame by frame until [done] holds (the app's calls go to the stand-in on other threads). */
fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        idleFor(16)
        Thread.sleep(5)
    }
}

/** Starts the screen of the app that answers [intent], as the system resolves it from the manifest. */
fun launchResolved(intent: Intent): FragmentActivity {
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.resolveActivity(appContext().packageManager)!!.className) as Class<out FragmentActivity>
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** Runs the main looper while its clock moves on by [ms]. */
fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
