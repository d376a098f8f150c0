package pdb.app.base.wigets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import unnamed.dp2px

/** A tappable settings row with a divider. */
class DividerCellView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

/** A nested scroll view. */
class TouchNestedScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : NestedScrollView(context, attrs) {
    private var onTouchUp: (() -> Unit)? = null
    private var onTouchDown: (() -> Unit)? = null

    fun setOnTouchUp(block: () -> Unit) {
        onTouchUp = block
    }

    fun setOnTouchDown(block: () -> Unit) {
        onTouchDown = block
    }

    override fun dispatchTouchEvent(ev: android.view.MotionEvent): Boolean {
        when (ev.actionMasked) {
            android.view.MotionEvent.ACTION_DOWN -> onTouchDown?.invoke()
            android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_CANCEL -> onTouchUp?.invoke()
        }
        return super.dispatchTouchEvent(ev)
    }
}

/** A follow button. */
class UserFollowStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : androidx.appcompat.widget.AppCompatTextView(context, attrs)

/** An empty list's text and its action button. */
class EmptyView(context: Context) : LinearLayout(context) {
    private val textView = TextView(context)
    val action: View? = TextView(context).apply { setText(pdb.app.wording.R.string.user_create_post) }

    init {
        orientation = VERTICAL
        addView(textView)
        addView(action)
    }

    fun setText(text: String) {
        textView.text = text
    }

    fun text(): CharSequence = textView.text
}

/**
 * A list's footer state: a loading spinner, the [emptyView] when the list is empty, or an error
 * with a retry tap.
 */
class LoadStatusView(
    context: Context,
    minHeightDp: Int = 0,
    showLoading: Boolean = true,
    val emptyView: View? = null,
    clickable: Boolean = false,
) : FrameLayout(context) {
    private val error = TextView(context).apply { setText(pdb.app.wording.R.string.user_retry) }
    private var retry: (() -> Unit)? = null

    init {
        minimumHeight = dp2px(minHeightDp, context)
        emptyView?.let { addView(it) }
        addView(error)
        error.setOnClickListener { retry?.invoke() }
        showEmpty(false)
    }

    fun setOnErrorRetryClick(block: () -> Unit) {
        retry = block
    }

    fun showEmpty(empty: Boolean) {
        emptyView?.visibility = if (empty) VISIBLE else GONE
        error.visibility = GONE
    }

    fun showError() {
        emptyView?.visibility = GONE
        error.visibility = VISIBLE
    }
}
