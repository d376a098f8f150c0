/*
 * STAND-IN for the app's sign-in, which can't be had here: a plain screen with a user-name field
 * and a button. It asks the backend stand-in for a session, stores it where UserContext reads it,
 * and opens the launcher activity (HomeActivity). Router.toLogin() opens it (action pdb.app.action.LOGIN).
 */
package stubs.signin

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pdb.app.common.UserContext
import pdb.app.network.Result
import retrofit2.http.Body
import retrofit2.http.POST
import unnamed.NetworkModule
import unnamed.throwIfFailed

class SignInActivity : AppCompatActivity() {

    interface SessionApi {
        @POST("auth/session")
        suspend fun createSession(@Body body: SessionBody): Result<Session?>
    }

    @Keep
    data class SessionBody(val name: String)

    @Keep
    data class Session(val userId: String, val token: String)

    lateinit var nameField: EditText
    lateinit var message: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        nameField = EditText(this).apply { hint = "User name" }
        message = TextView(this)
        val button = Button(this).apply {
            text = "Sign in"
            setOnClickListener { signIn() }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(nameField)
            addView(button)
            addView(message)
        })
    }

    private fun signIn() {
        val name = nameField.text.toString().trim()
        if (name.isEmpty()) {
            message.text = "Enter a user name"
            return
        }
        lifecycleScope.launch {
            runCatching {
                val result = NetworkModule.retrofit.create(SessionApi::class.java).createSession(SessionBody(name))
                result.error.throwIfFailed()
                result.data!!
            }.onSuccess { session ->
                UserContext.signIn(session.userId, session.token)
                startActivity(packageManager.getLaunchIntentForPackage(packageName))
                finish()
            }.onFailure { message.text = it.message }
        }
    }
}
