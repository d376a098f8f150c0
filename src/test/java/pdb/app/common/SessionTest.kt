/*
 * Robolectric tests of the session kept by UserContext. They cover sign-in through the
 * SignInActivity screen, an empty name refused on the client, and a bad token coming back as
 * ApiException. They also cover a location sent to the backend and logout clearing the session.
 * Router.toLogin is checked by resolving the intent it starts.
 */
package pdb.app.common

import android.location.Location
import android.widget.Button
import android.widget.LinearLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pdb.app.base.router.Router
import pdb.app.testing.StandInRule
import pdb.app.testing.waitUntil
import stubs.signin.SignInActivity
import unnamed.ApiException
import unnamed.appContext
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    @get:Rule
    val standIn = StandInRule()

    private fun signInScreen() = Robolectric.buildActivity(SignInActivity::class.java).setup().get()

    /**
     * Relies on the content root being a LinearLayout whose second child is the sign-in Button;
     * any change to that layout breaks every test that taps it.
     */
    private fun SignInActivity.tapSignIn() =
        ((findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as LinearLayout)
            .getChildAt(1) as Button).performClick()

    @Test
    fun signingInStoresASessionThatUserContextReports() {
        Router.toLogin()
        val opened = shadowOf(appContext() as android.app.Application).nextStartedActivity
        // The started intent is resolved through the package manager, so it passes whether it
        // names SignInActivity directly or only resolves to it.
        assertEquals(SignInActivity::class.java.name, appContext().packageManager.resolveActivity(opened, 0)!!.activityInfo.name)
        val screen = signInScreen()
        screen.nameField.setText("alice")
        screen.tapSignIn()
        waitUntil { UserContext.isLoggedIn() }
        // The name typed above maps to the backend id u1.
        assertEquals("u1", UserContext.currentUserId)
        assertEquals("alice", runBlocking { UserContext.current().loadUserInfo() }?.name)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun anEmptyNameIsRefusedWithoutACall() {
        val screen = signInScreen()
        // The backend request count is taken before and after the tap, to show the empty name is
        // refused without any request.
        val before = standIn.backend.requestCount()
        screen.tapSignIn()
        assertEquals("Enter a user name", screen.message.text.toString())
        assertEquals(before, standIn.backend.requestCount())
        assertFalse(UserContext.isLoggedIn())
    }

    @Test
    fun aBadSessionComesBackAsTheServerError() {
        // Signs in with a token the backend never issued, so loading user info must throw
        // ApiException carrying the server's error code.
        UserContext.signIn("u1", "not-a-token")
        val error = assertThrows(ApiException::class.java) { runBlocking { UserContext.current().loadUserInfo() } }
        assertEquals("E401001", error.error.code)
    }

    @Test
    fun aLocationFixIsStoredByTheServer() {
        standIn.signIn("bob")
        runBlocking { UserContext.updateLocation(Location("gps").apply { latitude = 48.85; longitude = 2.35 }) }
        // The user signed in here has id u2, and the stored latitude must equal the sent value
        // exactly, with zero delta.
        assertEquals(48.85, standIn.backend.state.locations["u2"]!!["latitude"].asDouble, 0.0)
    }

    @Test
    fun logoutClearsTheSession() {
        standIn.signIn("alice")
        UserContext.logout()
        assertFalse(UserContext.isLoggedIn())
        assertNull(UserContext.currentUserId)
        // After logout, current() throws IllegalStateException rather than returning null.
        assertThrows(IllegalStateException::class.java) { UserContext.current() }
    }
}
