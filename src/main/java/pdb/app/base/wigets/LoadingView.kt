package pdb.app.base.wigets

import android.content.Context
import android.content.res.ColorStateList
import android.widget.ProgressBar

/**
 * The app's spinner.
 */
class LoadingView(context: Context) : ProgressBar(context) {

    fun setColor(color: Int) {
        indeterminateTintList = ColorStateList.valueOf(color)
    }

    companion object {
        const val DEFAULT_STYLE = 0
    }
}
