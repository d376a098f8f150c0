/*
 * Builds the panel's choices as plain TextViews in code. refreshTabs clears the layout and refills
 * it from whichever tab selectPromptTab or selectStyleTab last chose, so a tab switch shows only
 * after refreshTabs. A prompt tap passes its string to onPrompt, and a style tap passes its index
 * into StoryMaskEditorView.STYLE_COLORS to onStyle. The lifecycle, tab view and nav-bar height are
 * only stored here.
 */
package pdb.app.user.irl.editor.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import pdb.app.wording.R as WordingR

/**
 * The editor's bottom panel: the prompt tab (ready-made label texts) and the style tab (label
 * styles); a tap hands the choice to the label editor.
 */
class StoryEditorPanelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var onPrompt: ((String) -> Unit)? = null
    var onStyle: ((Int) -> Unit)? = null
    private var tabs: View? = null
    private var promptTab = true
    private var lifecycle: Lifecycle? = null
    private var bottomOffset = 0
    private var navBarHeight = 0
    private var imeShown = false

    init {
        orientation = VERTICAL
    }

    fun setLifecycle(lifecycle: Lifecycle) {
        this.lifecycle = lifecycle
    }

    fun setTabPanelView(view: View) {
        tabs = view
    }

    fun selectPromptTab() {
        promptTab = true
    }

    fun selectStyleTab() {
        promptTab = false
    }

    fun isPromptTab() = promptTab

    /** Shows the choices of the selected tab. */
    fun refreshTabs() {
        removeAllViews()
        if (promptTab) {
            resources.getStringArray(WordingR.array.irl_label_prompts).forEach { prompt ->
                addView(choice(prompt) { onPrompt?.invoke(prompt) })
            }
        } else {
            // One "Aa" sample per colour, tinted with that colour; onStyle gets the colour's
            // position, e.g. 2 for the third.
            StoryMaskEditorView.STYLE_COLORS.indices.forEach { style ->
                addView(choice("Aa").apply { setTextColor(StoryMaskEditorView.STYLE_COLORS[style]) }.also {
                    it.setOnClickListener { onStyle?.invoke(style) }
                })
            }
        }
    }

    private fun choice(text: String, onClick: (() -> Unit)? = null) = TextView(context).apply {
        this.text = text
        setPadding(32, 24, 32, 24)
        // Prompt choices get their click here; style choices pass no onClick and set their
        // listener afterwards.
        onClick?.let { click -> setOnClickListener { click() } }
    }

    fun setNavBarHeight(height: Int) {
        navBarHeight = height
    }

    fun setImeShow(shown: Boolean) {
        imeShown = shown
        // Only a shown keyboard changes visibility, by hiding the panel; false just records the
        // state.
        if (shown) isVisible = false
    }

    fun setBottomOffset(offset: Int) {
        bottomOffset = offset
        // Negative translation moves the panel up by offset pixels, e.g. 120 lifts it 120 px,
        // without changing its layout.
        translationY = -offset.toFloat()
    }
}
