/*
 * A bottom sheet that shows a board's name and a Join button. Tapping the button joins the board
 * through PostRepository. Success dismisses the sheet, and failure logs the error and lets the
 * user tap again. show() builds the sheet's arguments from the board and the user, and it is the
 * way to open the sheet.
 */
package pdb.app.profilebase.board.join

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch
import pdb.app.common.UserContext
import pdb.app.profilebase.column
import pdb.app.profilebase.post.PostRepository
import pdb.app.profilebase.textView
import pdb.app.wording.R
import unnamed.BoardInfo
import unnamed.logError

/**
 * The sheet that asks the user to join a board: its name and a Join button that joins it on the
 * server.
 */
class JoinBoardSheet : BottomSheetDialogFragment() {

    /**
     * This is assigned in onCreateView, and reading it before then throws.
     */
    lateinit var joinButton: Button
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val boardId = requireArguments().getString("boardId")!!
        joinButton = Button(context).apply {
            text = getString(R.string.common_join)
            setOnClickListener {
                // The button is disabled while the request runs, which blocks repeated taps. It is
                // enabled again only on failure, because success closes the sheet.
                isEnabled = false
                // This is the fragment's lifecycleScope, so the request is cancelled if the
                // fragment is destroyed.
                lifecycleScope.launch {
                    // joinBoard throws when the server reports an error or returns no data, and
                    // both cases go to onFailure.
                    runCatching { PostRepository().joinBoard(boardId) }
                        .onSuccess { dismissAllowingStateLoss() }
                        .onFailure {
                            it.logError()
                            isEnabled = true
                        }
                }
            }
        }
        // A missing board name shows as an empty line above the button.
        return column(context, textView(context, requireArguments().getString("boardName").orEmpty()), joinButton)
    }

    companion object {
        const val TAG = "JoinBoardSheet"

        /** Shows the sheet for [board] to [userContext]'s user. */
        @JvmStatic
        @JvmOverloads
        fun show(fm: FragmentManager, userContext: UserContext, board: BoardInfo, source: String? = null) {
            JoinBoardSheet().apply {
                // onCreateView requires "boardId", and "boardName" may be absent.
                arguments = bundleOf("boardId" to board.id, "boardName" to board.name(), "userId" to userContext.userId, "source" to source)
            }.show(fm, TAG)
        }
    }
}
