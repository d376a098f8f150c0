/*
 * Wraps one caller-made view as a single-row adapter, for example a header inside a ConcatAdapter;
 * it binds nothing, so the row shows whatever the factory set.
 */
package pdb.app.base.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** One row holding the view [customViewFactory] makes (a header inside a ConcatAdapter). */
class CustomViewAdapter(private val customViewFactory: () -> View) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The factory may hand back a view that is already attached elsewhere, so it is removed
        // from that parent first.
        val view = customViewFactory()
        (view.parent as? ViewGroup)?.removeView(view)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}

    override fun getItemCount(): Int = 1
}
