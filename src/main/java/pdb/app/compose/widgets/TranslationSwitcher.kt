package pdb.app.compose.widgets

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.toArgb
import androidx.appcompat.widget.AppCompatTextView
import unnamed.TranslationSwitcherStyle

/** The switch between a name and its translation ("A/文"). */
class TranslationSwitcher(context: Context) : AppCompatTextView(context) {
    val style: MutableState<TranslationSwitcherStyle?> = mutableStateOf(null)
    private val translated = mutableStateOf(false)

    init {
        text = "A/文"
    }

    fun translated(): MutableState<Boolean> = translated

    fun toggle() {
        translated.value = !translated.value
        style.value?.let { setTextColor(it.text.toArgb()) }
        alpha = if (translated.value) 1f else 0.6f
    }
}
