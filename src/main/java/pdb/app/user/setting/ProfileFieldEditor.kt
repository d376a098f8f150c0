/*
 * Base for single-field edit pages. A subclass names the field and supplies its current value; the
 * base builds a text field and a save button, sends the value through save, and pops itself once
 * its own save state reaches SUCCESS. A subclass that replaces save must still drive the given
 * state flow, or the page never closes. The view model is the activity's, so edits go through the
 * instance the settings screen holds.
 */
package pdb.app.user.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import pdb.app.base.R as BaseR
import unnamed.AdLoadState

/**
 * An editor page for one profile field: the current value, a confirm button (enabled when not
 * empty) that sends it, closing the page on success.
 */
abstract class ProfileFieldEditor(private val field: String) : Fragment() {
    protected val vm: UserProfileSettingViewModel
        get() = ViewModelProvider(requireActivity())[UserProfileSettingViewModel::class.java]

    abstract fun current(): String?

    /** Sends [value] as the field; [state] ends SUCCESS when saved. */
    protected open fun save(value: String, state: MutableStateFlow<AdLoadState?>) = vm.updateProfile(mapOf(field to value), state)

    /**
     * Belongs to this editor alone and starts null, so the collector does nothing until a save.
     */
    private val saveState = MutableStateFlow<AdLoadState?>(null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val edit = EditText(requireContext()).apply {
            // A generated id lets the framework save and restore the typed text when the view is
            // recreated.
            id = View.generateViewId()
            setText(current().orEmpty())
        }
        val confirm = TextView(requireContext()).apply {
            id = BaseR.id.appTopBarConfirm
            setText(pdb.app.wording.R.string.common_save)
            // Matches the pre-filled value at first; later edits are tracked by
            // doAfterTextChanged.
            isEnabled = edit.text.isNotEmpty()
            setOnClickListener { save(edit.text.toString(), saveState) }
        }
        // Only empty text disables the button; whitespace alone still counts as a value.
        edit.doAfterTextChanged { confirm.isEnabled = !it.isNullOrEmpty() }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(edit)
            addView(confirm)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            // LOADING and ERROR keep the page open; collection runs only while the view lives.
            saveState.collect { if (it == AdLoadState.SUCCESS) parentFragmentManager.popBackStack() }
        }
    }
}
