/*
 * Text layout callback that copies the visual overflow flag into the show-more state, which
 * becomes true whenever the text is clipped.
 */
package pdb.app.user.irl

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult

class IntroOverflowListener(
    private val showMore: MutableState<Boolean>
) : (TextLayoutResult) -> Unit {

    override fun invoke(textLayoutResult: TextLayoutResult) {
        showMore.value = textLayoutResult.hasVisualOverflow
    }
}
