package pdb.app.repo.irl

import androidx.annotation.Keep

/**
 * One choice of an [IRLFilter].
 */
@Keep
data class Option(
    val id: String,
    val display: String,
)
