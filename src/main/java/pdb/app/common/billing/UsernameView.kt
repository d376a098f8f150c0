package pdb.app.common.billing

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A user's name; premium users' names carry their badge. */
class UsernameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    var isPremium = false
        private set

    fun setName(name: String?, premium: Boolean) {
        text = name
        isPremium = premium
    }
}
