/*
 * Shows Moment rows through BaseAdapter, joined by toConcatAdapter with a one-item footer that
 * holds a passed-in status view. Loading runs through the refreshFactory given there: refresh()
 * calls it and, when it returns a Deferred, awaits it in the given lifecycle's scope and shows the
 * footer's error if the result is false. submitItems sets the list and the empty state; post and
 * moment events then edit single rows in place. Rows are built in code: title, content, first
 * image, and vote, down-vote and more views that are registered as the holder's click views.
 */
package pdb.app.user.moments

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import pdb.app.base.R as BaseR
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.wigets.LoadStatusView
import pdb.app.repo.post.Post
import pdb.app.repo.user.Moment
import pdb.app.user.R
import unnamed.MomentEvent
import unnamed.PostEvent

/**
 * A profile's moments: each row a post with its votes and a menu button ([isOwn]: the signed-in
 * user's own moments). The footer shows the empty view, or an error with retry.
 */
class MomentsAdapter(private val isOwn: Boolean, private val tag: Int) : BaseAdapter<Moment>() {
    private var refreshFactory: (() -> Any?)? = null
    private var lifecycle: Lifecycle? = null
    private var footer: LoadStatusView? = null
    private var loaded = false

    fun toConcatAdapter(
        lifecycle: Lifecycle,
        loadMoreEnabled: Boolean,
        showNoMoreFooter: Boolean,
        showLoadingFooter: Boolean,
        emptyViewFlipper: View,
        refreshFactory: () -> Any?,
    ): ConcatAdapter {
        // Until this runs, refreshFactory and lifecycle are null, so refresh() and retry() do
        // nothing.
        this.lifecycle = lifecycle
        this.refreshFactory = refreshFactory
        // Only a LoadStatusView becomes the footer; with any other view the error and empty calls
        // are skipped.
        footer = emptyViewFlipper as? LoadStatusView
        val footerAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                (emptyViewFlipper.parent as? ViewGroup)?.removeView(emptyViewFlipper)
                emptyViewFlipper.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                return object : RecyclerView.ViewHolder(emptyViewFlipper) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun getItemCount() = 1
        }
        // The first load starts as soon as the adapters are joined.
        refresh()
        return ConcatAdapter(this, footerAdapter)
    }

    /** Loads the list again; a failed load shows the error with its retry. */
    fun refresh() {
        val result = refreshFactory?.invoke()
        // Any other return value just starts the work; only an awaited false shows the error,
        // while true, null or another value leaves the footer as it is.
        if (result is Deferred<*>) {
            lifecycle?.coroutineScope?.launch {
                if (result.await() == false) footer?.showError()
            }
        }
    }

    fun retry() = refresh()

    fun submitItems(list: List<Moment>, onDone: () -> Unit) {
        loaded = true
        setItems(list)
        // The empty view is asked for only when the submitted list is empty.
        footer?.showEmpty(list.isEmpty())
        onDone()
    }

    /** Redraws one row: the diff is its position and the moment now. */
    fun applyDiff(diff: Any) {
        // The diff must be a Pair of an in-range Int and a Moment, or nothing happens: Pair(2, m)
        // with 5 rows replaces row 2.
        val (position, moment) = diff as? Pair<*, *> ?: return
        if (position !is Int || moment !is Moment || position !in items.indices) return
        items[position] = moment
        notifyItemChanged(position)
    }

    fun handlePostEvent(event: PostEvent) {
        // Rows match by the id of the moment's target Post; a moment whose target is not a Post
        // never matches.
        val index = items.indexOfFirst { (it.target as? Post)?.id == event.post.id }.takeIf { it >= 0 } ?: return
        if (event.deleted) {
            items.removeAt(index)
            notifyItemRemoved(index)
        } else {
            // The moment is kept and only its target swapped for the post from the event.
            items[index] = items[index].copy(target = event.post)
            notifyItemChanged(index)
        }
    }

    fun handleMomentEvent(event: MomentEvent) {
        // Only removals are handled; other moment events are ignored.
        if (!event.removed) return
        val index = items.indexOfFirst { it.id == event.momentId }.takeIf { it >= 0 } ?: return
        items.removeAt(index)
        notifyItemRemoved(index)
        // The empty view comes back only after a first submitItems, so a removal before the list
        // has loaded does not show it.
        footer?.showEmpty(loaded && items.isEmpty())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Moment> {
        val context = parent.context
        val row = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val title = TextView(context).also { row.addView(it) }
        val content = TextView(context).also { row.addView(it) }
        // The picture has a fixed height of 480 px.
        val picture = ImageView(context).also { row.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 480)) }
        val actions = LinearLayout(context).also { row.addView(it) }
        val ivVote = ImageView(context).apply { id = pdb.app.profilebase.R.id.ivVote; setImageResource(BaseR.drawable.ic_pa_vote) }
        val tvVoteCount = TextView(context).apply { id = pdb.app.profilebase.R.id.tvVoteCount }
        // The down-vote uses the same vote icon turned 180°.
        val ivDownVote = ImageView(context).apply { id = pdb.app.common.R.id.ivDownVote; setImageResource(BaseR.drawable.ic_pa_vote); rotation = 180f }
        val tvDownVoteCount = TextView(context).apply { id = pdb.app.common.R.id.tvDownVoteCount }
        val ivMore = ImageView(context).apply { id = R.id.ivFeedMore; setImageResource(BaseR.drawable.ic_question) }
        listOf(ivVote, tvVoteCount, ivDownVote, tvDownVoteCount, ivMore).forEach { actions.addView(it) }
        return object : BaseViewHolder<Moment>(row, this) {
            init {
                // The five action views are handed to the holder's addOnClickView.
                listOf(ivVote, tvVoteCount, ivDownVote, tvDownVoteCount, ivMore).forEach { addOnClickView(it) }
            }

            override fun bindData(data: Moment, position: Int, payloads: List<Any>?) {
                val post = data.target
                title.text = post?.title
                content.text = post?.content
                val pictureUrl = post?.images?.firstOrNull()?.picURL
                // A moment without a first image hides the picture.
                picture.isVisible = pictureUrl != null
                Glide.with(picture).load(pictureUrl).centerCrop().into(picture)
                // Counts fall back to 0 when the moment has no post.
                tvVoteCount.text = (post?.upCount ?: 0).toString()
                tvDownVoteCount.text = (post?.downCount ?: 0).toString()
                ivVote.isSelected = post?.isVoteUp() == true
                ivDownVote.isSelected = post?.isVoteDown() == true
            }
        }
    }
}
