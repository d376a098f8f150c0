/*
 * Shows Planet items as PlanetView rows and can mark one row as chosen. The adapter owns a single
 * lazy Glide request, which every holder passes into PlanetView.setPlanet, and it tracks
 * highlightedPosition. Setting highlightedPosition refreshes the rows involved, and bindData then
 * asks isHighlighted to pick either the highlighted text colour with a rounded background or the
 * plain colour with no background.
 */
package pdb.app.onboarding

import android.content.res.ColorStateList
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.shape.MaterialShapeDrawable
import pdb.app.base.R
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.personality.PlanetView
import pdb.app.personality.api.Planet
import unnamed.color
import unnamed.dp
import unnamed.dpF
import com.bumptech.glide.Glide

class PlantsAdapter(
    var showEmoji: Boolean
) : BaseAdapter<Planet>() {
    /**
     * Built on first use, then shared by every view holder through adapter.glideRequest.
     */
    // The image request of the rows (Glide, with the placeholder colour).
    val glideRequest by lazy {
        Glide.with(context).asDrawable().placeholder(R.color.common_placeholder_color)
    }

    /** The row shown as chosen, or -1. */
    var highlightedPosition = -1
        set(value) {
            val old = field
            field = value
            // Both the old and the new row are rebound. For example, moving from 2 to 5 rebinds
            // row 2 to clear its look and row 5 to show it. A value of -1 means no row, so that
            // side triggers no refresh.
            if (old >= 0) notifyItemChanged(old)
            if (value >= 0) notifyItemChanged(value)
        }

    fun isHighlighted(position: Int): Boolean = position == highlightedPosition

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Planet> {
        // Each row is a new PlanetView; its layout params, padding and click handling are set up
        // in the holder's init.
        return ViewHolder(PlanetView(context, null, 0, false, false), this)
    }

    // The holder's adapter is named plantsAdapter: BaseViewHolder already has an untyped adapter.
    class ViewHolder(
        val planetView: PlanetView,
        val plantsAdapter: PlantsAdapter
    ) : BaseViewHolder<Planet>(planetView, plantsAdapter) {

        init {
            // Rows fill the width, wrap their height, and sit 8dp apart.
            planetView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = 8.dp(context)
            }
            planetView.gravity = Gravity.CENTER_HORIZONTAL
            planetView.updatePadding(top = 12.dp(context), bottom = 12.dp(context))
            setClickListener(planetView)
        }

        /**
         * Created lazily, once per holder, so a holder that is never highlighted never builds it.
         */
        val backgroundDrawable by lazy {
            MaterialShapeDrawable().apply {
                fillColor = ColorStateList.valueOf(context.color(R.color.bg_03))
                this.setCornerSize(8.dpF(context))
            }
        }

        override fun bindData(item: Planet, position: Int, payloads: List<Any>?) {
            planetView.setPlanet(item, plantsAdapter.glideRequest, false)
            if (plantsAdapter.isHighlighted(position)) {
                planetView.setTextColor(context.color(R.color.gray_02))
                planetView.background = backgroundDrawable
            } else {
                planetView.setTextColor(context.color(R.color.gray_04))
                // Holders are recycled, so the background must be cleared here; otherwise a reused
                // row would keep the highlighted look.
                planetView.background = null
            }
        }
    }
}
