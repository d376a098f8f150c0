/*
 * Picks a row holder from each item's own viewType: 1 for an explore row, 2 for a board with an
 * unread count, and 3 for a view-all row. Each holder receives this adapter, and
 * HomeBoardViewHolder uses it for the adapter's image request manager.
 */
package pdb.app.community

import android.view.ViewGroup

import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.community.databinding.ItemBoardExploreBinding
import pdb.app.community.databinding.ItemBoardViewAllBinding
import pdb.app.community.databinding.ItemBoardWithUnreadBinding

import unnamed.ListItem

class HomeBoardsAdapter : BaseAdapter<ListItem>() {

    /**
     * The item reports its own row type, so the adapter keeps no separate position-to-type table.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ListItem> {
        // Each binding is inflated with attachToRoot false because the RecyclerView attaches rows
        // itself. Any other type, for example an item with viewType 4, throws a RuntimeException
        // when its holder is created.
        return when (viewType) {
            1 -> ExploreViewHolder(
                    ItemBoardExploreBinding.inflate(layoutInflater, parent, false),
                    this
            )

            2 -> HomeBoardViewHolder(
                    ItemBoardWithUnreadBinding.inflate(layoutInflater, parent, false),
                    this
            )

            3 -> ViewAllViewHolder(
                    ItemBoardViewAllBinding.inflate(layoutInflater, parent, false),
                    this
            )

            else -> throw RuntimeException("unsupported viewType $viewType")
        }
    }
}
