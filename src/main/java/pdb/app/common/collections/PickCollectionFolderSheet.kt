/*
 * Builds a bottom sheet that lists a user's collection folders as buttons and moves one saved item
 * into the tapped folder. The item travels as a serializable PickCollectionArgs under "args", so
 * the sheet is meant to be opened through show. The view starts with only the title and gains one
 * button per folder once the folder request returns. A tap sends a move request whose completion
 * block closes the sheet.
 */
package pdb.app.common.collections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pdb.app.base.ui.BaseBottomSheetDialogFragment
import pdb.app.profilebase.button
import pdb.app.profilebase.callProfileApi
import pdb.app.profilebase.column
import pdb.app.profilebase.textView
import pdb.app.repo.profile.ProfileApi
import unnamed.ServiceFactory
import unnamed.logError

/** The item to file: user [uid]'s collected item [id] of [type]. */
data class PickCollectionArgs(val uid: String, val type: String, val id: String) : java.io.Serializable

/** Picks the collection folder a saved item goes to: the user's folders, a tap moves it there. */
class PickCollectionFolderSheet : BaseBottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // requireArguments throws when the sheet was made without arguments, and the cast relies
        // on show having put a PickCollectionArgs under "args".
        val args = requireArguments().getSerializable("args") as PickCollectionArgs
        val list = column(requireContext(), textView(requireContext(), getString(pdb.app.wording.R.string.collection_pick_folder)))
        lifecycleScope.launch {
            // A failed request is logged and, like null data, becomes an empty list, so the sheet
            // then shows just its title.
            val folders = runCatching { ServiceFactory.retrofit().create(ProfileApi::class.java).folders(args.uid).data }
                .onFailure { it.logError() }.getOrNull().orEmpty()
            folders.forEach { folder ->
                list.addView(button(requireContext(), folder) {
                    callProfileApi({ move(mapOf("type" to args.type, "id" to args.id, "folder" to folder)) }) { dismissAllowingStateLoss() }
                })
            }
        }
        return list
    }

    companion object {
        fun show(fm: FragmentManager, args: PickCollectionArgs) =
            PickCollectionFolderSheet().apply { arguments = bundleOf("args" to args) }.show(fm, "PickCollectionFolderSheet")
    }
}
