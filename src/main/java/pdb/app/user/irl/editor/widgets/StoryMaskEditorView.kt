package pdb.app.user.irl.editor.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import pdb.app.user.irl.editor.stickers.Label

/**
 * The text labels laid over a story picture. While editing, the selected label is a text field;
 * the panel's prompt tab fills its text and its style tab sets its style.
 */
class StoryMaskEditorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val views = mutableListOf<EditText>()
    private val styles = mutableMapOf<EditText, Int>()
    private var selected: EditText? = null

    /** Whether a label is being edited. */
    var inEditorMode = false
        private set

    fun setEditorPanel(panel: StoryEditorPanelView) {
        panel.onPrompt = { text -> (selected ?: addLabel(Label(""))).setText(text) }
        panel.onStyle = { style -> selected?.let { applyStyle(it, style) } }
    }

    /** Starts a new label and edits it. */
    fun startEditing(lifecycle: Lifecycle) {
        selectLabel(addLabel(Label("")), true)
    }

    fun setLabels(labels: List<Label>) {
        views.forEach { removeView(it) }
        views.clear()
        labels.forEach { addLabel(it) }
    }

    private fun addLabel(label: Label): EditText = EditText(context).also {
        it.setText(label.text)
        it.gravity = Gravity.CENTER
        it.background = null
        applyStyle(it, label.style)
        it.setOnFocusChangeListener { v, focused -> if (focused) selectLabel(v as EditText, true) }
        views += it
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    private fun applyStyle(view: EditText, style: Int) {
        styles[view] = style
        view.setTextColor(STYLE_COLORS[style.coerceIn(STYLE_COLORS.indices)])
    }

    /** Selects [label] (none when null) and, with [edit], edits it. */
    fun selectLabel(label: EditText?, edit: Boolean) {
        selected = label
        inEditorMode = label != null && edit
        if (label == null) clearFocus() else if (edit) label.requestFocus()
    }

    fun exitEditorMode() = selectLabel(null, false)

    /** Leaves editing and drops labels left empty. */
    fun resetEditor() {
        exitEditorMode()
        views.filter { it.text.isBlank() }.forEach {
            removeView(it)
            views.remove(it)
        }
    }

    fun hasContent(): Boolean = views.any { it.text.isNotBlank() }

    /** The labels with text, their positions relative to this view's size. */
    fun labels(): List<Label> = views.filter { it.text.isNotBlank() }.map {
        val cx = if (width > 0) (it.left + it.width / 2f) / width else 0.5f
        val cy = if (height > 0) (it.top + it.height / 2f) / height else 0.5f
        Label(it.text.toString().trim(), styles[it] ?: 0, cx, cy)
    }

    companion object {
        val STYLE_COLORS = intArrayOf(Color.WHITE, Color.BLACK, 0xFFFFD60A.toInt())
    }
}
