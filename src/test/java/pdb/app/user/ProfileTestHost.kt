package pdb.app.user

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.commitNow
import org.robolectric.Robolectric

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
