package pdb.app.user

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.commitNow
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pdb.app.HomeActivity
import pdb.app.testing.StandInRule
import pdb.app.testing.waitUntil
import unnamed.KVStore
import unnamed.appContext

/** A plain activity hosting one fragment, as the home screen hosts its user tab. */
class ProfileTestHost : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(pdb.app.R.style.Theme_Pdb)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = HOST_ID })
    }

    companion object {
        val HOST_ID = View.generateViewId()

        fun <F : Fragment> host(fragment: F): F {
            val activity = Robolectric.buildActivity(ProfileTestHost::class.java).setup().get()
            activity.supportFragmentManager.commitNow { add(HOST_ID, fragment) }
            return fragment
        }
    }
}

/** The views under [root] (itself included). */
fun View.allViews(): Sequence<View> = sequence {
    yield(this@allViews)
    if (this@allViews is ViewGroup) for (i in 0 until childCount) yieldAll(getChildAt(i).allViews())
}

fun View.texts(): List<String> = allViews().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.toList()

fun View.textView(text: String): TextView? =
    allViews().filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString() == text }

/** Signs [name] in and shows the home screen on its Me tab (the tab last left open); returns the tab once it shows. */
fun StandInRule.meTab(name: String = "alice"): UserProfileFragment {
    signIn(name)
    backend.state.seed.getAsJsonObject("paid").remove("offer") // the offer sheet is BillingTest's
    KVStore.putString("MainTabID", "user")
    val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    var tab: UserProfileFragment? = null
    waitUntil {
        tab = home.supportFragmentManager.fragments.filterIsInstance<UserProfileFragment>().firstOrNull()
        tab?.view?.texts()?.contains("Coffee first.") == true
    }
    while (shadowOf(appContext() as Application).nextStartedActivity != null) Unit
    return tab!!
}

/** The screen the app started last. */
fun nextStarted(): Intent = shadowOf(appContext() as Application).nextStartedActivity

/** A PNG picture 4 pixels high of 4-pixel-wide bands of the colours [bands], left to right. */
fun png(vararg bands: Int): ByteArray = ByteArrayOutputStream().also { out ->
    val image = BufferedImage(4 * bands.size, 4, BufferedImage.TYPE_INT_RGB)
    for (x in 0 until image.width) for (y in 0 until 4) image.setRGB(x, y, bands[x / 4])
    ImageIO.write(image, "png", out)
}.toByteArray()
