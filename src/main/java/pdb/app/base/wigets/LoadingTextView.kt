package pdb.app.base.wigets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text button that shows it is busy while loading (and takes no taps then). */
class LoadingTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    var isLoading = false
        private set

    fun setLoading(loading: Boolean) {
        isLoading = loading
        isClickable = !loading
        alpha = if (loading) 0.5f else 1f
    }
}
