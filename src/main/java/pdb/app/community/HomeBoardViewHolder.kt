package pdb.app.community

import android.view.View

import pdb.app.base.ui.BaseViewHolder
import pdb.app.community.databinding.ItemBoardWithUnreadBinding

import unnamed.BoardDiff
import unnamed.BoardItem
import unnamed.ListItem
import unnamed.NumberUtils
import unnamed.ViewUtils

class HomeBoardViewHolder(
        private val binding: ItemBoardWithUnreadBinding,
        adapter: HomeBoardsAdapter
) : BaseViewHolder<ListItem>(binding.root, adapter) {

    /**
     * The last item bound to this holder. Before the first bind it is null, so every non-null
     * field counts as changed. A field that is null on both sides is left untouched.
     */
    private var boundData: BoardItem? = null
    private val boardsAdapter = adapter

    init {
        ViewUtils.setVisibility(binding.ivCover, View.GONE)
        ViewUtils.setVisibility(binding.maskOverlay, View.GONE)
        setClickListener(binding.root)
    }

    override fun bindData(data: ListItem, position: Int, payloads: List<Any>?) {
        val data = data as BoardItem

        // Only refresh the parts that differ from the previously bound item
        val coverChanged = boundData?.coverUrl() != data.coverUrl()
        val nameChanged = boundData?.name() != data.name()
        val unreadChanged = boundData?.unreadCount() != data.unreadCount()
        val diff = BoardDiff(coverChanged, unreadChanged, nameChanged)
        // Stored before the views are touched, so the next bind is diffed against this item.
        boundData = data

        if (diff.nameChanged()) {
            binding.tvName.text = data.name()
        }

        if (diff.unreadChanged()) {
            // A null unread count is passed to setText as null. Only a non-null count is
            // formatted.
            ViewUtils.setText(
                    binding.tvUnreadCount,
                    data.unreadCount()?.let { NumberUtils.format(it, true) }
            )
        }

        if (diff.coverChanged()) {
            // Uses the adapter's shared request manager, so image loads follow the adapter's
            // lifecycle. The cover, hidden at creation, shows once there is one to load.
            ViewUtils.setVisibility(binding.ivCover, if (data.coverUrl() != null) View.VISIBLE else View.GONE)
            boardsAdapter.requestManager().load(data.coverUrl()).centerCrop().into(binding.ivCover)
        }
    }
}
