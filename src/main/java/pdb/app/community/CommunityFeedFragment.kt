/*
 * Base page for the community tab: a subclass supplies a feed flow and may add a header, and this
 * class stacks that header over a RecyclerView. It mirrors the feed into the adapter for as long
 * as the view lives. The view model is owned by the parent fragment, so sibling pages share one
 * HomeCommunityViewModel. Scroll state goes up to the parent's fragment manager as a fragment
 * result, and post-created events trigger a reload.
 */
package pdb.app.community

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import unnamed.CommunityFeed
import unnamed.CommunityPost
import unnamed.EventBus
import unnamed.PostCreatedEvent
import unnamed.Refreshable
import unnamed.dp

/**
 * A page of the community tab: an optional header above the posts of one feed of the tab's
 * HomeCommunityViewModel. It reports list scrolling to the tab ("ListScrolling") and reloads when
 * its tab is tapped again or the user made a post.
 */
abstract class CommunityFeedFragment : Fragment(), Refreshable {

    /**
     * requireParentFragment throws unless the page sits inside a fragment, so the first access
     * must come after attachment; lazy delays the lookup until then.
     */
    val viewModel: HomeCommunityViewModel by lazy {
        ViewModelProvider(requireParentFragment())[HomeCommunityViewModel::class.java]
    }

    /**
     * Created with the fragment rather than the view, so the same adapter is attached to each new
     * RecyclerView after a view is recreated.
     */
    val postsAdapter = PostsAdapter()

    /**
     * Assigned in onCreateView; reading it before then throws.
     */
    lateinit var list: RecyclerView
        private set

    /** The feed this page shows. */
    abstract fun feed(): Flow<CommunityFeed?>

    open fun createHeader(context: Context): View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = postsAdapter
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            createHeader(context)?.let { addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)) }
            // A height of zero with weight 1 lets the list take all the space the header leaves.
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Sends true while the list is dragging or settling, and false only once it is
                // idle again.
                parentFragmentManager.setFragmentResult(
                    "ListScrolling",
                    bundleOf("isScrolling" to (newState != RecyclerView.SCROLL_STATE_IDLE)),
                )
            }
        })
        viewLifecycleOwner.lifecycleScope.launch {
            // A null feed clears the list.
            feed().collect { postsAdapter.submitList(it?.posts.orEmpty()) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Only the page in front reloads, once for the post.
            EventBus.events().collect { if (it is PostCreatedEvent && isMenuVisible) refreshCurrentTab() }
        }
    }

    /**
     * Delegates to the shared view model's refreshFeed, the same call every sibling page makes.
     */
    override fun refreshCurrentTab() {
        viewModel.refreshFeed()
    }

    /** Rows of posts: board and author, then the text. */
    class PostsAdapter : BaseAdapter<CommunityPost>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<CommunityPost> {
            val row = TextView(parent.context).apply {
                setPadding(16.dp, 12.dp, 16.dp, 12.dp)
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            return object : BaseViewHolder<CommunityPost>(row, this) {
                override fun bindData(data: CommunityPost, position: Int, payloads: List<Any>?) {
                    // A missing author name leaves an empty slot after the separator.
                    row.text = "${data.boardName} · ${data.authorName.orEmpty()}\n${data.text}"
                }
            }
        }
    }
}
