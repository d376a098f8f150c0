/*
 * Builds the strip in code, placing an Edit text above a horizontal list. Neither a click handler
 * nor an adapter is set here; both views are public fields.
 */
package pdb.app.user.irl

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pdb.app.wording.R as WordingR

/** The stories strip over a profile's moments: an "Edit" button and the story cards. */
class IRLMomentStoriesView(context: Context) : LinearLayout(context) {
    val tvEdit = TextView(context).apply { setText(WordingR.string.common_edit) }
    val rvStories = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) }

    init {
        orientation = VERTICAL
        addView(tvEdit)
        // The list spans the full width and wraps its height.
        addView(rvStories, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
