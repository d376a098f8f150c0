/*
 * Wraps a single track under the name track.
 */
package pdb.app.repo.irl

import androidx.annotation.Keep

@Keep
data class IRLTrackData(
    val track: IRLTrack,
)
