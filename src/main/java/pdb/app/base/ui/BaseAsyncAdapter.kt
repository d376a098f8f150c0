/*
 * Keeps the list in an AsyncListDiffer, which diffs each submitted list in the background and
 * posts the changes to this adapter. Counts, binding and clicks all read the differ's current
 * list. Holders call back through ClickHost, and the tapped position becomes the item at that
 * position.
 */
package pdb.app.base.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter whose new lists are diffed off the main thread with [diff]; taps on the holders'
 * clickable views go to the one item click listener.
 */
abstract class BaseAsyncAdapter<T : Any>(diff: DiffUtil.ItemCallback<T>) :
    RecyclerView.Adapter<BaseViewHolder<T>>(), BaseViewHolder.ClickHost {

    private val differ = AsyncListDiffer(this, diff)
    private var recyclerView: RecyclerView? = null
    private var onItemClick: ((T) -> Unit)? = null

    val currentList: List<T>
        get() = differ.currentList

    fun submitList(list: List<T>) = differ.submitList(list)

    fun getItem(position: Int): T = differ.currentList[position]

    /**
     * recyclerView is set on attach and not cleared here, and the !! throws if this is called
     * before the adapter is attached.
     */
    fun getContext(): Context = recyclerView!!.context

    fun getLayoutInflater(): LayoutInflater = LayoutInflater.from(getContext())

    fun setOnItemClickListener(listener: (T) -> Unit) {
        onItemClick = listener
    }

    override fun onItemChildClick(holder: BaseViewHolder<*>, view: View, position: Int) {
        // getOrNull ignores a tap whose position lies past the current list, for example after a
        // newer, shorter list was applied.
        differ.currentList.getOrNull(position)?.let { onItemClick?.invoke(it) }
    }

    override fun getItemCount(): Int = differ.currentList.size

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        // Binds with an empty payload list, never null.
        holder.bindData(getItem(position), position, emptyList())
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }
}
