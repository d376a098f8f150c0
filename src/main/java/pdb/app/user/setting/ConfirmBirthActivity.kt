/*
 * Records the user's birth year. The page is a number field and a save button in a column; save
 * sends the year as a January 1 date, marks the cached user info as having the year recorded, and
 * closes the page. A failure at any step shows an error toast and keeps the page open.
 */
package pdb.app.user.setting

import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pdb.app.common.BaseUserActivity
import pdb.app.common.UserContext
import pdb.app.im.api.IMAPI
import pdb.app.wording.R
import unnamed.ApiClient
import unnamed.showErrorToast
import unnamed.throwIfFailed

/**
 * The page that records the user's birth year (Router.toConfirmBirth): a year field and a confirm,
 * saved through the onboarding's user/birthdate call.
 */
class ConfirmBirthActivity : BaseUserActivity(true) {

    override fun setupContent(savedInstanceState: Bundle?) {
        val year = EditText(this).apply {
            // Brings up the numeric keyboard for entering the year.
            inputType = InputType.TYPE_CLASS_NUMBER
            hint = getString(R.string.confirm_birth_year_hint)
        }
        val confirm = Button(this).apply {
            text = getString(R.string.common_save)
            // The trimmed text is passed on as it is.
            setOnClickListener { save(year.text.toString().trim()) }
        }
        findViewById<FrameLayout>(CONTAINER_ID)!!.addView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(year)
            addView(confirm)
        })
    }

    private fun save(year: String) {
        lifecycleScope.launch {
            runCatching {
                val context = UserContext.current()
                ApiClient.retrofit().create(IMAPI::class.java)
                    .updateBirthDate(context.token(), IMAPI.BirthDate("$year-01-01")).error.throwIfFailed()
                // Runs only after the error check passes, so the local flag is never set for a
                // year the server did not accept.
                context.updateUserInfo { copy(birthYearRecorded = true) }
            }.onSuccess { finish() }.onFailure { it.showErrorToast() }
        }
    }
}
