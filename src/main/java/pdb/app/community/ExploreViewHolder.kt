/*
 * Holds one board-explore row. At creation the cover image is hidden, the whole row becomes
 * clickable, and the cover's background is set to orange_03 at 0.1 alpha. bindData expects
 * ExploreItem items, and any other ListItem type fails the cast.
 */
package pdb.app.community

import android.view.View

import pdb.app.base.R
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.community.databinding.ItemBoardExploreBinding

import unnamed.ExploreItem
import unnamed.ListItem
import unnamed.NumberUtils
import unnamed.ViewUtils

class ExploreViewHolder(
        private val binding: ItemBoardExploreBinding,
        adapter: BaseAdapter<ListItem>
) : BaseViewHolder<ListItem>(binding.root, adapter) {

    init {
        ViewUtils.setVisibility(binding.ivCover, View.GONE)
        setClickListener(binding.root)

        // The tint is set once here rather than in bindData, so every bind reuses it.
        binding.ivCover.setBackgroundColor(
                NumberUtils.withAlpha(getColor(R.color.orange_03), 0.1f)
        )
    }

    override fun bindData(data: ListItem, position: Int, payloads: List<Any>?) {
        val data = data as ExploreItem
    }
}
