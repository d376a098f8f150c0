package pdb.app.user.irl

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.view.isVisible
import pdb.app.base.ui.PDBImageView
import pdb.app.base.wigets.PBDTextView
import unnamed.PlayerState
import unnamed.TintableDrawable
import unnamed.dp

/** The IRL feed screen's root. */
class IRLRootFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

/** The layer over the feed pager that its pages' touch layers sit under. */
class FeedPlayerTouchDispatcherView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

/** The like (reaction) button; selected once the profile is reacted to. */
class ReactionActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PDBImageView(context, attrs)

/** Plays a short pop over the screen when a reaction is sent. */
class ReactionAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    fun play() {
        visibility = VISIBLE
        alpha = 1f
        animate().alpha(0f).setDuration(600).withEndAction { visibility = GONE }.start()
    }
}

/** The dark gradient under a player's bottom user info. */
class IRLBottomMask @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    init {
        background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(Color.TRANSPARENT, 0x99000000.toInt()))
    }
}

/**
 * Turns touches on a player into its gestures: a long press ([onLongPress]) and a single tap
 * ([onSingleTap]); other touches go on to the children (the story pager).
 */
class FeedPlayerTouchEventView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var onLongPress: (() -> Unit)? = null
    var onSingleTap: (() -> Boolean)? = null

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true
        override fun onSingleTapConfirmed(e: MotionEvent) = onSingleTap?.invoke() ?: false
        override fun onLongPress(e: MotionEvent) {
            onLongPress?.invoke()
        }
    })

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        detector.onTouchEvent(ev)
        super.dispatchTouchEvent(ev)
        return true
    }
}

/**
 * The segmented story progress of a player: one segment per story, filled up to [setProgress]
 * (2.5 = two stories done, the third half way).
 */
class FeedIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var topOffset = 0
    var itemCount = 0
        private set
    var progress = 0f
        private set
    private val done = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val rest = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x80FFFFFF.toInt() }

    fun setColors(doneColor: Int, restColor: Int) {
        done.color = doneColor
        rest.color = restColor
        invalidate()
    }

    fun setItemCount(count: Int) {
        itemCount = count
        invalidate()
    }

    fun setProgress(value: Float) {
        progress = value
        invalidate()
    }

    fun setProgress(page: Int) = setProgress(page.toFloat())

    fun updateProgress(value: Float) = setProgress(value)

    override fun onDraw(canvas: Canvas) {
        if (itemCount <= 0) return
        val gap = 4.dp
        val w = (width - gap * (itemCount - 1)).toFloat() / itemCount
        val top = topOffset.toFloat()
        val bottom = top + 2.dp
        for (i in 0 until itemCount) {
            val left = i * (w + gap)
            canvas.drawRect(left, top, left + w, bottom, rest)
            val fill = (progress - i).coerceIn(0f, 1f)
            if (fill > 0) canvas.drawRect(left, top, left + w * fill, bottom, done)
        }
    }
}

/** A player's load state: a spinner while loading, an error text (tap to retry), else nothing. */
class PlayerStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val spinner = ProgressBar(context)
    val errorView = PBDTextView(context).apply { text = "⟳"; gravity = Gravity.CENTER }
    var status = PlayerState.NONE
        private set

    init {
        addView(spinner, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(errorView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setStatus(PlayerState.NONE)
    }

    fun setStatus(state: PlayerState) {
        status = state
        spinner.isVisible = state == PlayerState.LOADING
        errorView.isVisible = state == PlayerState.ERROR
        isVisible = state == PlayerState.LOADING || state == PlayerState.ERROR
    }

    fun updateStatus(state: PlayerState) = setStatus(state)

    fun setOnErrorRetryClick(retry: () -> Unit) {
        errorView.setOnClickListener { retry() }
    }
}

/**
 * A prompt over a player: a title, a text, optional extra lines and two actions (a primary
 * button and a secondary text).
 */
class PlayerOverlayActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val tvTitle = PBDTextView(context).apply { setTextColor(Color.WHITE); textSize = 20f; gravity = Gravity.CENTER }
    val tvPrompt = PBDTextView(context).apply { setTextColor(Color.WHITE); gravity = Gravity.CENTER }
    val tvPrimaryAction = PBDTextView(context).apply {
        gravity = Gravity.CENTER
        setPadding(24.dp, 10.dp, 24.dp, 10.dp)
        background = TintableDrawable().apply { cornerRadius = 24.dp.toFloat() }
    }
    val tvSecondaryAction = PBDTextView(context).apply { setTextColor(Color.WHITE); gravity = Gravity.CENTER; text = "✕" }
    private val extras = mutableListOf<View>()

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(0xCC000000.toInt())
        isClickable = true
        addView(tvTitle)
        addView(tvPrompt)
        addView(tvPrimaryAction, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { topMargin = 16.dp })
        addView(tvSecondaryAction, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { topMargin = 16.dp })
        visibility = GONE
    }

    /** Shows the prompt; [primaryAction] is the primary button's text (it keeps its own when null). */
    fun showPrompt(title: String, prompt: String, primaryAction: String?) {
        reset()
        tvTitle.text = title
        tvPrompt.text = prompt
        primaryAction?.let { tvPrimaryAction.text = it }
        visibility = VISIBLE
    }

    /** Adds a line of text under the prompt, cleared by the next prompt. */
    fun addTextView(text: String, clickable: Boolean): PBDTextView =
        PBDTextView(context).also {
            it.text = text
            it.gravity = Gravity.CENTER
            it.isClickable = clickable
            extras += it
            addView(it, indexOfChild(tvPrimaryAction), LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }

    fun setPrimaryVisible(visible: Boolean) {
        tvPrimaryAction.isVisible = visible
    }

    fun setActions(primary: () -> Unit, secondary: () -> Unit) {
        tvPrimaryAction.setOnClickListener { primary() }
        tvSecondaryAction.setOnClickListener { secondary() }
    }

    fun isShowing(): Boolean = visibility == VISIBLE

    /** Hides the prompt and drops its extra lines. */
    fun reset() {
        extras.forEach { removeView(it) }
        extras.clear()
        tvPrimaryAction.isVisible = true
        visibility = GONE
    }
}
