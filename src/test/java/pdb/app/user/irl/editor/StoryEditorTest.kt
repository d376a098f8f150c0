package pdb.app.user.irl.editor

import android.app.Application
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.isVisible
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import pdb.app.base.router.Router
import pdb.app.common.UserContext
import pdb.app.testing.StandInRule
import pdb.app.testing.idleFor
import pdb.app.testing.waitUntil
import pdb.app.user.ProfileTestHost
import pdb.app.user.R
import pdb.app.user.UserProfileFragment
import pdb.app.user.irl.editor.widgets.StoryEditorDisplay
import pdb.app.user.irl.editor.widgets.StoryEditorPanelView
import pdb.app.user.allViews
import pdb.app.user.irl.UserProfileCardAdapter
import unnamed.ConfirmDialog
import unnamed.IRLAttachment
import unnamed.appContext
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class StoryEditorTest {
    @get:Rule
    val standIn = StandInRule()

    /** Signs alice in and opens the editor as [open] routes to it. */
    private fun openEditor(open: () -> Unit): StoryEditorActivity {
        standIn.signIn("alice")
        // Loads the signed-in user's info into the session before any routing runs.
        runBlocking { UserContext.current().loadUserInfo() }
        open()
        // The routing action only records a start; the test builds the editor itself from that
        // recorded intent.
        val intent = shadowOf(appContext() as Application).nextStartedActivity
        val activity = Robolectric.buildActivity(StoryEditorActivity::class.java, intent).setup().get()
        // The editor sets itself up after two draws (top bar, then editor area).
        waitUntil {
            // Invalidating the decor view each round asks for another draw, which the editor needs
            // before it finishes setting up.
            activity.window.decorView.invalidate()
            activity.requireViewById<TextView>(R.id.tvTitle).text.isNotEmpty()
        }
        return activity
    }

    private fun picture(name: String, rgb: Int?): Uri {
        val file = File(appContext().cacheDir, name)
        // With no colour the file holds plain text under a .png name, so it can't be decoded as a
        // picture.
        if (rgb == null) file.writeText("not a picture") else {
            val image = BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB).apply { for (x in 0 until 8) for (y in 0 until 8) setRGB(x, y, rgb) }
            ImageIO.write(image, "png", file)
        }
        return Uri.fromFile(file)
    }

    private fun StoryEditorActivity.tapDone() = requireViewById<TextView>(R.id.tvDone).performClick()

    private fun myStories() = standIn.backend.state.irl.profile("u1").getAsJsonArray("stories").map { it.asJsonObject }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aNewStoryWithALabelIsUploadedAndReadsBackWithItsLabelsAndItsCardShowsItsPicture() {
        val editor = openEditor { Router.toStoryEditor(picture("green.png", 0x00AA00), null) }
        val panel = editor.requireViewById<StoryEditorPanelView>(R.id.storyEditorPanel)
        assertTrue(panel.isVisible)
        // Picks the first panel option; the label expected in the stored metadata is My perfect
        // weekend.
        panel.getChildAt(0).performClick()
        editor.tapDone()
        waitUntil { myStories().size == 2 }
        val labels = myStories().last()["labelMetadata"].asString
        assertTrue(labels, labels.contains("My perfect weekend"))
        waitUntil { editor.isFinishing }
        val mine = runBlocking { IRLAttachment.of().load() }!!.irls!!
        assertEquals(myStories().last()["id"].asString, mine.last().id)
        assertTrue(mine.last().labelMetadata!!.contains("My perfect weekend"))
        val profile = ProfileTestHost.host(UserProfileFragment.newInstance("u1"))
        waitUntil {
            // The new story's card is expected as the strip's second child, showing the green
            // picture, which reads back as 0xFF00AA00.
            val strip = profile.view?.allViews()?.filterIsInstance<RecyclerView>()?.firstOrNull { it.adapter is UserProfileCardAdapter }
            ((strip?.getChildAt(1) as? ImageView)?.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == 0xFF00AA00.toInt()
        }
    }

    @Test
    fun aPictureTheServerCannotReadShowsTheNoFaceDialog() {
        val editor = openEditor { Router.toStoryEditor(picture("text.png", null), null) }
        editor.requireViewById<StoryEditorPanelView>(R.id.storyEditorPanel).getChildAt(1).performClick()
        editor.tapDone()
        waitUntil { ShadowDialog.getLatestDialog() is ConfirmDialog }
        // The unreadable picture stores no story, so the count stays at 1 while the dialog is
        // still showing.
        assertEquals(1, myStories().size)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aBlockedPictureShowsTheContentBlockDialog() {
        val editor = openEditor { Router.toStoryEditor(picture("red.png", 0xFF0000), null) }
        editor.requireViewById<StoryEditorPanelView>(R.id.storyEditorPanel).getChildAt(0).performClick()
        editor.tapDone()
        waitUntil { ShadowDialog.getLatestDialog() is ConfirmDialog }
        // The dialog's title is the first child of the first view group in its content.
        val title = (ShadowDialog.getLatestDialog().findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as android.view.ViewGroup).getChildAt(0) as TextView
        assertEquals(editor.getString(pdb.app.wording.R.string.irl_content_block_title), title.text.toString())
        assertEquals(1, myStories().size)
    }

    @Test
    fun aStoryCardOnAnotherUsersProfilePreviewsTheirFeedAndBlocksPastTheLimit() {
        val editor = openEditor {
            val profile = ProfileTestHost.host(UserProfileFragment.newInstance("u2"))
            // The card is looked up afresh on each call, because the strip's children change while
            // bob's stories load.
            val card = { profile.view?.allViews()?.filterIsInstance<RecyclerView>()?.firstOrNull { it.adapter is UserProfileCardAdapter }?.getChildAt(0) as? ImageView }
            waitUntil { card() != null }
            card()!!.performClick()
        }
        val display = editor.requireViewById<StoryEditorDisplay>(R.id.storyEditorDisplay)
        waitUntil { display.getCurrentStoryOrNull() != null }
        // Tapping bob's first card opens his stories at s2, with his name shown in the more-info
        // view.
        assertEquals("s2", display.getCurrentStory().story.id)
        val fragment = editor.supportFragmentManager.findFragmentByTag(StoryEditorActivity.TAG) as StoryEditorFragment
        assertEquals("bob", fragment.getMoreInfoView().state.userName)
        // alice has 1 story: bob's second one asks her to add a story to see more.
        waitUntil { idleFor(100); display.ensureOverlayView().isVisible }
    }
}
