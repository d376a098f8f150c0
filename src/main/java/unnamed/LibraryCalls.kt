package unnamed

import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

/** Fills the editor with [text], the cursor at its end. */
fun EditText.setTextWithCursorAtEnd(text: String) {
    setText(text)
    setSelection(text.length)
}

/** Keeps the editor's text trimmed of leading blank lines as it is typed. */
fun EditText.trimLeadingBlankLines(scope: CoroutineScope) {
    doAfterTextChanged { text ->
        val blank = Regex("^([ \t]*\n)+").find(text ?: return@doAfterTextChanged)?.value?.length ?: 0
        if (blank > 0) text.delete(0, blank)
    }
}
