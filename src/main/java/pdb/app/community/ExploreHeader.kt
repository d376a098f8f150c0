/*
 * Builds a vertical header with a gray title above a list of boards that scrolls sideways inside a
 * PagerGestureImproveView wrapper. Both child views are public fields, so the owner sets the
 * list's adapter and can change the title after construction.
 */
package pdb.app.community

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import pdb.app.base.R
import pdb.app.base.wigets.PBDTextView
import pdb.app.base.wigets.PagerGestureImproveView

import unnamed.DimenUtils
import unnamed.ViewUtils

class ExploreHeader @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        style: Int = -1
) : LinearLayout(context, attributeSet, style) {

    val rvBoards = RecyclerView(context)
    val tvBoardTitle = PBDTextView(context)

    init {
        orientation = VERTICAL

        tvBoardTitle.setTextColor(ViewUtils.getColor(context, R.color.gray_04))
        tvBoardTitle.setText(pdb.app.wording.R.string.community_join_communities)
        // The left and top padding are 16dp and the bottom is 8dp, while the right padding keeps
        // the view's existing value.
        tvBoardTitle.setPadding(
            DimenUtils.dp(16),
            DimenUtils.dp(16),
            tvBoardTitle.paddingRight,
            DimenUtils.dp(8)
        )

        addView(tvBoardTitle)

        // The board list goes inside this wrapper, and the wrapper is added under the title.
        val boardsWrapper = PagerGestureImproveView(context)

        // The list gets a fixed id from the profile base resources, so it can be found by that id.
        rvBoards.id = pdb.app.profilebase.R.id.rvBoards
        rvBoards.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // The left padding is 8dp and the right padding is 16dp. Because clipToPadding is false,
        // items scroll into this padding instead of being cut off at the inner edge.
        rvBoards.setPadding(
            DimenUtils.dp(8),
            rvBoards.paddingTop,
            DimenUtils.dp(16),
            DimenUtils.dp(16)
        )
        rvBoards.clipToPadding = false
        boardsWrapper.addView(
            rvBoards,
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // This 12dp top margin is set through LinearLayout's LayoutParams and gives the
                // list a gap above it inside the wrapper.
                topMargin = DimenUtils.dp(12)
            }
        )

        addView(boardsWrapper)
    }
}
