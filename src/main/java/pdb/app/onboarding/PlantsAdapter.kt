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
import unnamed.mu1

/**
 * showEmoji is public and mutable, so callers can switch it after the adapter is created.
 */
class PlantsAdapter(
    var showEmoji: Boolean
) : BaseAdapter<Planet>() {
    /**
     * Built on first use, then shared by every view holder through adapter.glideRequest.
     */
    override val glideRequest by lazy {
        mu1.a(context).l().b0(R.color.common_placeholder_color)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Planet> {
        return ViewHolder(PlanetView(context, null, 0, false, false), this)
    }

    class ViewHolder(
        val planetView: PlanetView,
        val adapter: PlantsAdapter
    ) : BaseViewHolder<Planet>(planetView, adapter) {

        init {
            // The view is built in code with no parent, so it needs RecyclerView params;
            // bottomMargin leaves an 8dp gap between rows.
            planetView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = 8.dp(context)
            }
            planetView.gravity = Gravity.CENTER_HORIZONTAL
            planetView.updatePadding(top = 12.dp(context), bottom = 12.dp(context))
            setupClicks(planetView)
        }

        /**
         * Built once per holder and reused on every highlighted bind.
         */
        val backgroundDrawable by lazy {
            MaterialShapeDrawable().apply {
                fillColor = ColorStateList.valueOf(context.color(R.color.bg_03))
                this.setCornerSize(8.dpF(context))
            }
        }

        override fun bind(item: Planet, position: Int, payloads: List<Any>) {
            planetView.setPlanet(item, adapter.glideRequest, false)
            // Both branches set text color and background, so a recycled row never keeps an
            // earlier highlight.
            if (adapter.isHighlighted(position)) {
                planetView.setTextColor(context.color(R.color.gray_02))
                planetView.background = backgroundDrawable
            } else {
                planetView.setTextColor(context.color(R.color.gray_04))
                planetView.background = null
            }
        }
    }
}
