/*
 * Provides two text views for the profile page: one joins the hobbies into a line of tags, and the
 * other formats the follower and following counts into a single string.
 */
package pdb.app.user

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import unnamed.HobbyItem

/** A profile's hobbies, as a line of tags. */
class InterestView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    var items: List<HobbyItem> = emptyList()
        private set

    fun setItems(list: List<HobbyItem>) {
        items = list
        // Each tag gets a # prefix and tags are separated by two spaces, e.g. [music, art] shows
        // "#music  #art"; an empty list shows no text.
        text = list.joinToString("  ") { "#" + it.tag }
    }
}

/** A profile's follower and following counts. */
class UserCountInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun setCounts(followers: Int, following: Int) {
        text = context.getString(pdb.app.wording.R.string.user_followers_following, followers, following)
    }
}
