package unnamed

import android.view.View
import pdb.app.base.ui.BaseAdapter

interface OnItemClickListener {
    fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int)
}

interface OnItemChildClickListener {
    fun onItemChildClick(adapter: BaseAdapter<*>, view: View, position: Int)
}
