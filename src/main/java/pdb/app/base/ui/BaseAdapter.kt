package pdb.app.base.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import unnamed.OnItemChildClickListener
import unnamed.OnItemClickListener

/**
 * A list adapter over items of type [T]: holders bind through [BaseViewHolder.bindData], and a
 * row tap goes to the one shared item click listener.
 */
abstract class BaseAdapter<T> : RecyclerView.Adapter<BaseViewHolder<T>>(), BaseViewHolder.ClickHost {

    protected val items = ArrayList<T>()
    private var itemClickListener: OnItemClickListener? = null
    private var itemChildClickListener: OnItemChildClickListener? = null
    private var recyclerView: RecyclerView? = null
    private var onItemClick: ((BaseAdapter<T>, View, Int) -> Unit)? = null

    val context: Context
        get() = recyclerView!!.context

    val layoutInflater: LayoutInflater
        get() = LayoutInflater.from(context)

    val data: List<T>
        get() = items

    fun getItem(position: Int): T = items[position]

    fun getItemOrNull(position: Int): T? = items.getOrNull(position)

    /** Replaces the items. */
    open fun submitList(list: List<T>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener) {
        itemChildClickListener = listener
    }

    fun itemAt(position: Int): T? = getItemOrNull(position)

    fun setItems(list: List<T>) = submitList(list)

    fun setOnItemClickListener(listener: (adapter: BaseAdapter<T>, view: View, position: Int) -> Unit) {
        onItemClick = listener
    }

    /** Called by a holder's clickable view. */
    override fun onItemChildClick(holder: BaseViewHolder<*>, view: View, position: Int) {
        onItemClick?.invoke(this, view, position)
        // A tap on the row itself is also an item click; any registered view's tap a child click.
        if (view === holder.itemView) itemClickListener?.onItemClick(this, view, position)
        itemChildClickListener?.onItemChildClick(this, view, position)
    }

    /** Image loads tied to the list's lifecycle. */
    open fun requestManager(): RequestManager = Glide.with(recyclerView!!)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        holder.bindData(getItem(position), position, null)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int, payloads: MutableList<Any>) {
        holder.bindData(getItem(position), position, payloads)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }
}
