package pdb.app.user.irl

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult

class BioOverflowListener(
    private val showMore: MutableState<Boolean>
) : (TextLayoutResult) -> Unit {

    override fun invoke(textLayoutResult: TextLayoutResult) {
        // True only while maxLines clips the text; once the cap is lifted it turns false and the
        // toggle hides.
        showMore.value = textLayoutResult.hasVisualOverflow
    }
}
