package pdb.app.community

import pdb.app.base.ui.BaseViewHolder
import pdb.app.community.databinding.ItemBoardViewAllBinding
import unnamed.ListItem

/** Cell for view type 3: the "view all" tile; a tap goes to the shared click listener. */
class ViewAllViewHolder(
    binding: ItemBoardViewAllBinding,
    adapter: HomeBoardsAdapter,
) : BaseViewHolder<ListItem>(binding.root, adapter) {

    init {
        setClickListener(binding.root)
    }
}
