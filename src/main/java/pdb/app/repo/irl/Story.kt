package pdb.app.repo.irl

import androidx.annotation.Keep

/**
 * One IRL story: a picture with its text labels, kept as JSON in [labelMetadata].
 */
@Keep
data class Story(
    val id: String,
    val image: MultiSizeImage? = null,
    val labelMetadata: String? = null,
) {
    fun isEmpty() = id.isEmpty()

    companion object {
        fun empty() = Story("")
    }
}
