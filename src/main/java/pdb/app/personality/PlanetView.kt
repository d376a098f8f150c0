package pdb.app.personality

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.RequestBuilder
import pdb.app.personality.api.Planet

/**
 * One planet as a row: its emoji, then its four-letter type. [showEmoji] hides the emoji;
 * [largeText] uses the bigger type size.
 */
class PlanetView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val showEmoji: Boolean = true,
    largeText: Boolean = false,
) : LinearLayout(context, attrs, defStyleAttr) {

    private val emojiView = TextView(context).apply { setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f) }
    private val nameView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, if (largeText) 20f else 16f)
        setPadding((8 * resources.displayMetrics.density).toInt(), 0, 0, 0)
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(emojiView)
        addView(nameView)
    }

    /** Shows [planet]; [request] loads its images, [selected] marks it chosen. */
    fun setPlanet(planet: Planet, request: RequestBuilder<Drawable>, selected: Boolean) {
        emojiView.text = planet.emoji.orEmpty()
        emojiView.visibility = if (showEmoji && !planet.emoji.isNullOrEmpty()) VISIBLE else GONE
        nameView.text = planet.personality
        isSelected = selected
    }

    fun setTextColor(color: Int) = nameView.setTextColor(color)
}
