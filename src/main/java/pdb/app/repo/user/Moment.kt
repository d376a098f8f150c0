package pdb.app.repo.user

import androidx.annotation.Keep
import pdb.app.repo.post.Post

/** One of a user's moments: the post it shows. */
@Keep
data class Moment(val id: String, val target: Post? = null) {
    fun requireTarget(): Any? = target
}
