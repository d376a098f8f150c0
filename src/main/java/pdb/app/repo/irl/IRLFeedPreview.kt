/*
 * Wraps a single feed entry under the name profile.
 */
package pdb.app.repo.irl

import androidx.annotation.Keep

@Keep
data class IRLFeedPreview(
    val profile: IRLFeed,
)
