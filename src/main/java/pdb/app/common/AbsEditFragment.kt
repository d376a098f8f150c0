/*
 * Base of edit screens. setupTopBar adds a save button to the top bar and enables it only while
 * the edit text is not empty. bindLengthHint caps the text length and shows the current count
 * against the cap.
 */
package pdb.app.common

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.ViewModel
import pdb.app.base.R
import pdb.app.base.wigets.AppTopBar
import pdb.app.base.wigets.LoadingTextView

/**
 * An editor page: a top bar with back and a confirm button that is enabled while the text is not
 * empty, and a length hint.
 */
abstract class AbsEditFragment<VM : ViewModel>(layoutRes: Int, vmClass: Class<VM>, shareViewModel: Boolean) :
    BaseUserNoStateFragment<VM>(layoutRes, vmClass, shareViewModel), View.OnClickListener {

    private var confirm: LoadingTextView? = null

    /** The signed-in user's session. */
    val userModel: UserContext get() = UserContext.current()

    /**
     * Empty here. The top bar sends its clicks to this method, so subclasses override it to act on
     * save.
     */
    override fun onClick(v: View?) {}

    fun setupTopBar(bar: AppTopBar, edit: EditText): LoadingTextView {
        val button = LoadingTextView(requireContext()).apply {
            id = R.id.appTopBarConfirm
            setText(pdb.app.wording.R.string.common_save)
        }
        bar.addEndView(button)
        bar.setClickListener(this)
        confirm = button
        // Runs only after a text change, so the button's enabled state is not set from the text
        // when it is created.
        edit.doAfterTextChanged { setConfirmEnabled(!it.isNullOrEmpty()) }
        return button
    }

    /**
     * Has no effect before setupTopBar has run.
     */
    fun setConfirmEnabled(enabled: Boolean) {
        confirm?.isEnabled = enabled
    }

    fun bindLengthHint(hint: TextView, edit: EditText, max: Int) {
        // Replaces any filters already on the field.
        edit.filters = arrayOf(android.text.InputFilter.LengthFilter(max))
        fun show() {
            // For example, 12 characters with a max of 40 show "12/40".
            hint.text = "${edit.text?.length ?: 0}/$max"
        }
        show()
        edit.doAfterTextChanged { show() }
    }
}
