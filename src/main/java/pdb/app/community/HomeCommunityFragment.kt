/*
 * Fills the Trending header's board row from the view model's topicsFlow, while the base class
 * shows recommendFlow below it. Both collections are tied to the view lifecycle.
 */
package pdb.app.community

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import unnamed.ExploreItem
import unnamed.ViewAllItem

/**
 * The Trending page: the user's boards row (ExploreHeader) above the trending posts. The explore
 * and view-all tiles open the community explore screen.
 */
class HomeCommunityFragment : CommunityFeedFragment() {

    /**
     * Kept on the fragment, so the header built in each createHeader call reuses the same adapter.
     */
    val boardsAdapter = HomeBoardsAdapter()

    override fun feed() = viewModel.recommendFlow

    override fun createHeader(context: Context): View = ExploreHeader(context).apply { rvBoards.adapter = boardsAdapter }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        boardsAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position)
            // The activity check stops the explore screen from starting another copy of itself
            // when this page is shown inside it. Taps on other tiles do nothing here.
            if ((item == ExploreItem || item == ViewAllItem) && activity !is CommunityExploreActivity) {
                startActivity(Intent(requireContext(), CommunityExploreActivity::class.java))
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.topicsFlow.collect { boardsAdapter.submitList(it) }
        }
    }
}
