package pdb.app.onboarding

import androidx.compose.foundation.text.KeyboardActionScope

/**
 * A shared no-op instance, so the keyboard action key does nothing.
 */
object EmptyKeyboardAction : (KeyboardActionScope) -> Unit {
    override fun invoke(receiver: KeyboardActionScope) {
        // Keyboard action is intentionally ignored.
    }
}
