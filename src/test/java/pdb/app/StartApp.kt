/*
 * Drives the sign-in screen through its view tree, then builds whichever activity that screen
 * starts. After a wall-clock wait it prints the visible texts and every later started intent, and
 * draws one frame. Native graphics mode is needed so drawing into the bitmap yields real pixels.
 */
package pdb.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import pdb.app.testing.StandInRule
import pdb.app.testing.waitUntil
import stubs.signin.SignInActivity
import unnamed.appContext
import java.io.File

/**
 * The README's start command (not part of the test run): starts the backend stand-in, signs in the
 * user given as -Dstart.user through the sign-in stand-in, launches the launcher activity, lets it
 * settle, prints the texts on screen and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val standIn = StandInRule()

    @Test
    fun start() {
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        signIn.nameField.setText(System.getProperty("start.user")?.takeIf { it.isNotBlank() } ?: "alice")
        ((signIn.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as LinearLayout).getChildAt(1) as Button).performClick()
        val app = shadowOf(appContext() as android.app.Application)
        var launch: android.content.Intent? = null
        // The sign-in click starts some activity, and the component of its intent gives the class
        // to build next.
        waitUntil { launch = app.nextStartedActivity; launch != null }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch!!.component!!.className) as Class<Activity>
        val screen = Robolectric.buildActivity(cls, launch).setup().get()
        // Lets the screen run for 3 s of wall time, and the 5000 passed to waitUntil is larger
        // than that wait.
        val end = System.currentTimeMillis() + 3000
        waitUntil(5000) { System.currentTimeMillis() > end }
        val root = screen.window.decorView
        println("== ${cls.simpleName} as ${System.getProperty("start.user") ?: "alice"} ==")
        texts(root).forEach { println(it) }
        // Prints every further started intent, since generateSequence stops at the first null.
        generateSequence { app.nextStartedActivity }.forEach { println("started: ${it.component?.className}") }
        // Measures and lays out at exactly 1080 by 1920, so the decor view matches the bitmap's
        // size before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/start-screen.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${out.absolutePath}")
    }

    /**
     * Collects nonblank texts depth first. An invisible view hides its whole subtree, and any
     * TextView, Button included, is read as text rather than walked.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
