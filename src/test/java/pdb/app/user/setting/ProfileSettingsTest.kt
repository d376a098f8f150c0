/*
 * Robolectric tests for the profile settings activity. Each test edits one row and checks the
 * result on screen and in the backend record "u1", which is alice's record here. The open helper
 * builds the activity from an intent and waits for the username to show. Sub-pages pushed as
 * fragments are reached through top(). Screens started as activities are built from the next
 * started intent, and the story editor is built through openedEditor, which waits until the editor
 * has set itself up.
 */
package pdb.app.user.setting

import android.Manifest
import android.app.Application
import android.content.Intent
import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import pdb.app.R
import pdb.app.base.router.Router
import pdb.app.base.wigets.ActionCell
import pdb.app.base.ui.BottomAction
import pdb.app.base.wigets.post.PostAudioView
import pdb.app.testing.StandInRule
import pdb.app.testing.idleFor
import pdb.app.testing.waitUntil
import pdb.app.user.irl.editor.StoryEditorActivity
import pdb.app.user.irl.editor.widgets.StoryEditorDisplay
import pdb.app.user.allViews
import pdb.app.user.meTab
import pdb.app.user.nextStarted
import pdb.app.user.png
import pdb.app.user.texts
import pdb.app.user.setting.editbio.ProfileEditBioFragment
import pdb.app.user.setting.editname.ProfileEditUsernameFragment
import pdb.app.user.setting.personality.PersonalityPickFragment
import java.io.File
import javax.imageio.ImageIO
import unnamed.appContext

@RunWith(RobolectricTestRunner::class)
class ProfileSettingsTest {
    @get:Rule
    val standIn = StandInRule()

    /** Opens the settings on the intent the Me tab's edit button sends (by default for alice, without the tab). */
    private fun open(
        intent: () -> Intent = { standIn.signIn("alice"); Intent(Router.ACTION_PROFILE_SETTING).setPackage(appContext().packageName) },
    ): FragmentActivity {
        // The default intent lambda signs alice in before it builds the intent, so a session
        // exists when the activity is created. Robolectric's setup() runs the activity through
        // create, start and resume.
        val activity = Robolectric.buildActivity(UserProfileSettingActivity::class.java, intent()).setup().get()
        waitUntil { activity.findViewById<TextView>(R.id.tvUsername)?.text?.isNotEmpty() == true }
        return activity
    }

    /**
     * The last fragment in the manager is the page pushed most recently over the settings. With no
     * fragments, last() throws NoSuchElementException.
     */
    private fun FragmentActivity.top() = supportFragmentManager.fragments.last()

    /** The story editor that the last tap opened, once it has set itself up (after two draws). */
    private fun openedEditor(): StoryEditorActivity {
        // Peeking leaves the intent in the queue, so the next line can still consume it.
        waitUntil { shadowOf(appContext() as Application).peekNextStartedActivity() != null }
        val intent = shadowOf(appContext() as Application).nextStartedActivity
        val editor = Robolectric.buildActivity(StoryEditorActivity::class.java, intent).setup().get()
        // Each poll invalidates the decor view to force another draw. A non-empty title is the
        // sign that the editor is ready.
        waitUntil { editor.window.decorView.invalidate(); editor.requireViewById<TextView>(R.id.tvTitle).text.isNotEmpty() }
        return editor
    }

    @Test
    fun aNewNameReachesTheServerAndShowsBack() {
        val activity = open()
        activity.findViewById<View>(R.id.nameDivider)!!.performClick()
        waitUntil { (activity.top() as? ProfileEditUsernameFragment)?.view != null }
        // The page's first child is taken to be the name field, so this depends on the layout's
        // child order.
        val editor = activity.top().requireView() as ViewGroup
        // Saved through the onboarding's user/username: a forbidden character is refused there.
        (editor.getChildAt(0) as EditText).setText("Al!cia")
        editor.findViewById<View>(R.id.appTopBarConfirm)!!.performClick()
        // This toast is the server refusing "Al!cia". The two asserts that follow show the page
        // stays open and the stored name is still "alice".
        waitUntil { ShadowToast.getTextOfLatestToast() == "Only letters, numbers, spaces, - and _" }
        assertTrue(activity.top() is ProfileEditUsernameFragment)
        assertEquals("alice", standIn.backend.state.user("u1")["name"].asString)
        (editor.getChildAt(0) as EditText).setText("Alicia")
        editor.findViewById<View>(R.id.appTopBarConfirm)!!.performClick()
        waitUntil { activity.findViewById<TextView>(R.id.tvUsername)?.text?.toString() == "Alicia" }
        assertEquals("Alicia", standIn.backend.state.user("u1")["name"].asString)
        // Besides saving the name, the save clears the onboarding flag needUsernameEditing.
        assertFalse(standIn.backend.state.user("u1").getAsJsonObject("onboarding")["needUsernameEditing"].asBoolean)
    }

    @Test
    fun theBioIsPrefilledAnEmptyOneCantBeConfirmedAndANewOneIsSaved() {
        val activity = open()
        activity.findViewById<View>(R.id.bioAction)!!.performClick()
        waitUntil { (activity.top() as? ProfileEditBioFragment)?.view != null }
        val page = activity.top() as ProfileEditBioFragment
        // The field starts with the bio already stored in the backend.
        assertEquals("Coffee first.", page.binding.editBio.text.toString())
        val confirm = page.requireView().findViewById<View>(R.id.appTopBarConfirm)!!
        page.binding.editBio.setText("")
        // An empty bio disables the confirm button, so an empty bio can never be sent.
        assertFalse(confirm.isEnabled)
        page.binding.editBio.setText("\n \nTea now.")
        // Leading newlines and spaces are dropped as the text is entered, so "\n \nTea now." reads
        // back as "Tea now." before anything is saved.
        assertEquals("Tea now.", page.binding.editBio.text.toString())
        confirm.performClick()
        // Confirming both saves the bio and pops the page off the settings.
        waitUntil { activity.top() !is ProfileEditBioFragment }
        assertEquals("Tea now.", standIn.backend.state.user("u1")["bio"].asString)
    }

    @Test
    fun theLastStoryOffersNoDeleteAndItsEditOpensItOnAFreshStart() {
        val activity = open()
        val stories = activity.findViewById<RecyclerView>(R.id.rvStories)!!
        // The list has to be visible and bound before its first row can be tapped.
        waitUntil { stories.isShown && stories.childCount > 0 }
        stories.getChildAt(0).performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("BottomAction")?.view != null }
        val sheet = (activity.supportFragmentManager.findFragmentByTag("BottomAction") as BottomAction).requireView()
        // The sheet for this story has a replace action and no delete action.
        assertNotNull(sheet.findViewById<View>(R.id.common_replace))
        assertNull(sheet.findViewById<View>(R.id.common_delete))
        // The IRL tab was never visited: the editor loads alice's stories itself, labels and all.
        sheet.findViewById<View>(R.id.common_edit)!!.performClick()
        val editor = openedEditor()
        // The editor opens on the tapped story, s1.
        assertEquals("s1", editor.requireViewById<StoryEditorDisplay>(R.id.storyEditorDisplay).getCurrentStory().story.id)
        editor.requireViewById<View>(R.id.tvDone).performClick()
        waitUntil { editor.isFinishing }
    }

    @Test
    fun aPickedSongIsPreviewedThenSavedAsTheIrlThemeSongOnDone() {
        val activity = open()
        // Waiting for the stories means the profile data has loaded before the music row is
        // tapped.
        waitUntil { activity.findViewById<RecyclerView>(R.id.rvStories)!!.childCount > 0 }
        activity.findViewById<View>(R.id.irlMusicAction)!!.performClick()
        var song: View? = null
        // The song row is the first child of the sheet's second child. It is captured in a var
        // because the lambda must both find it and report whether it exists yet.
        waitUntil {
            val sheet = activity.supportFragmentManager.findFragmentByTag("DeezerMusicPicker")?.view as? ViewGroup
            song = (sheet?.getChildAt(1) as? ViewGroup)?.takeIf { it.childCount > 0 }?.getChildAt(0)
            song != null
        }
        song!!.performClick()
        val editor = openedEditor()
        // Picking a song only opens it for preview in the editor; nothing is stored until Done.
        assertNull(standIn.backend.state.irl.profile("u1")["track"])
        editor.requireViewById<View>(R.id.tvDone).performClick()
        waitUntil { standIn.backend.state.irl.profile("u1")["track"] != null }
        // After Done, the editor finishes and the picker sheet is removed as well.
        waitUntil { editor.isFinishing && activity.supportFragmentManager.findFragmentByTag("DeezerMusicPicker") == null }
        assertEquals("t1", standIn.backend.state.irl.profile("u1")["track"].asJsonObject["trackID"].asString)
    }

    @Test
    fun theHobbiesLabelsAreTheUsersInterests() {
        val activity = open()
        activity.findViewById<View>(R.id.hobbiesAction)!!.performClick()
        waitUntil { (activity.top() as? UserHobbiesFragment)?.view != null }
        val labels = ArrayList<String>()
        // Collects the text of every TextView under a view, walking the tree depth-first.
        fun collect(v: View) {
            if (v is TextView) labels += v.text.toString()
            if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        // The list is cleared on each poll so that repeated walks do not pile up stale labels.
        waitUntil { labels.clear(); collect(activity.top().requireView()); "Hermione Granger" in labels && "Harry Potter" in labels }
        activity.top().requireView().findViewById<View>(R.id.profileAction)!!.performClick()
        val collection = Robolectric.buildActivity(CollectionActivity::class.java, nextStarted()).setup().get()
        // Exact equality means the collection screen lists only these two entries, in this order.
        waitUntil { collection.window.decorView.texts() == listOf("Hermione Granger", "Sherlock") }
    }

    @Test
    fun flairsAskForTheBirthYearFirstThenOpen() {
        // Without birthYearRecorded, the flairs row first asks for the birth year.
        standIn.backend.state.user("u1").remove("birthYearRecorded")
        val activity = open()
        activity.findViewById<View>(R.id.flairsAction)!!.performClick()
        // The first tap starts ConfirmBirthActivity instead of the personality picker.
        val confirm = Robolectric.buildActivity(ConfirmBirthActivity::class.java, nextStarted()).setup().get()
        confirm.window.decorView.allViews().filterIsInstance<EditText>().first().setText("1995")
        confirm.window.decorView.allViews().filterIsInstance<Button>().first().performClick()
        waitUntil { confirm.isFinishing }
        // A year of 1995 is stored as the date 1995-01-01.
        assertEquals("1995-01-01", standIn.backend.state.user("u1")["birthDate"].asString)
        // With the birth date now stored, the same row opens the picker page directly.
        activity.findViewById<View>(R.id.flairsAction)!!.performClick()
        waitUntil { activity.top() is PersonalityPickFragment }
    }

    @Test
    fun theMusicRowShowsTheIrlThemeSong() {
        // The track is seeded before open(), so the row reads it while the settings load.
        standIn.backend.state.irl.profile("u1").add("track", standIn.backend.state.seed.getAsJsonArray("music")[1])
        val activity = open()
        waitUntil { activity.findViewById<ActionCell>(R.id.irlMusicAction)!!.valueView.text.toString() == "Night Swim - Lia Moon" }
    }

    /**
     * NATIVE graphics mode makes bitmaps hold real pixels, so the stored file can be decoded and
     * the shown images can be sampled.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPickedAvatarIsCroppedUploadedAndShownHereAndOnTheMeTab() {
        val tab = standIn.meTab()
        // The intent comes from the Me tab's edit button, so the same tab object can later be
        // checked for the new avatar.
        val activity = open { tab.binding.tvEditProfile.performClick(); nextStarted() }
        activity.findViewById<View>(R.id.avatarDivider)!!.performClick()
        // Written as a PNG with three colour values, from which the assertion below expects the
        // square crop to keep the middle one.
        val file = File(appContext().cacheDir, "wide.png").apply { writeBytes(png(0xFF0000, 0x00AA00, 0x0000FF)) }
        val shadow = shadowOf(activity)
        // The upload is expected at the next free index, which is also the suffix of the new
        // avatar URL.
        val index = standIn.backend.state.profile.pictures.size
        // This answers the request the avatar tap started, as if the picker had returned this file
        // with RESULT_OK.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitUntil { standIn.backend.state.user("u1")["avatar"].asString.endsWith("/user/picture/$index") }
        // Cropped to a square: the middle band.
        val stored = ImageIO.read(standIn.backend.state.profile.pictures[index].inputStream())
        // Masking with 0xFFFFFF drops the alpha byte, so only the colour is compared.
        assertEquals(listOf(4, 4, 0x00AA00), listOf(stored.width, stored.height, stored.getRGB(0, 0) and 0xFFFFFF))
        // 0xFF00AA00 is an opaque colour beyond Int's range as a literal, so it is a Long and
        // needs toInt() before it can match getPixel.
        fun ImageView.showsIt() = (drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == 0xFF00AA00.toInt()
        // Both the settings avatar and the Me tab header must show the new picture.
        waitUntil { activity.findViewById<ImageView>(R.id.ivAvatar)!!.showsIt() && tab.binding.ivHeaderBg.showsIt() }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPictureThatCantBeReadShowsAFailureAndStaysOnTheSettings() {
        val activity = open()
        activity.findViewById<View>(R.id.avatarDivider)!!.performClick()
        val file = File(appContext().cacheDir, "broken.png").apply { writeText("not a picture") }
        val shadow = shadowOf(activity)
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitUntil { ShadowToast.getTextOfLatestToast() == "Something went wrong" }
        // Every started intent is drained until the queue returns null, and none of them may be a
        // launcher intent, so a failure does not restart the app.
        assertTrue(generateSequence { shadowOf(appContext() as Application).nextStartedActivity }.none { it.hasCategory(Intent.CATEGORY_LAUNCHER) })
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aRecordedVoiceIsSavedAndShowsBackWithItsLength() {
        // The permission is granted up front so that recording starts without a permission prompt.
        shadowOf(appContext() as Application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = open()
        val voice = activity.findViewById<PostAudioView>(R.id.audioView)!!
        // The user has no voice yet, so the player stays hidden.
        assertFalse(voice.isVisible)
        activity.findViewById<View>(R.id.voiceOverlay)!!.performClick()
        waitUntil { activity.supportFragmentManager.findFragmentByTag("LeaveUserAudioFragment")?.view != null }
        val sheet = activity.supportFragmentManager.findFragmentByTag("LeaveUserAudioFragment")!!.requireView() as ViewGroup
        // Record and save are taken as the sheet's second and third children.
        val (record, save) = sheet.getChildAt(1) as Button to sheet.getChildAt(2) as Button
        record.performClick()
        // Save stays disabled while a recording is in progress.
        assertFalse(save.isEnabled)
        // The 3000 here is what the 3" label and the stored duration of 3 checked below correspond
        // to.
        idleFor(3000)
        record.performClick()
        save.performClick()
        waitUntil { voice.isVisible && voice.text.toString() == "3\"" }
        assertEquals(3, standIn.backend.state.user("u1")["voice"].asJsonObject["duration"].asInt)
    }
}
