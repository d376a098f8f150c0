/*
 * Describes one filter with its options, selected value, display text and premium flag.
 */
package pdb.app.repo.irl

import androidx.annotation.Keep

@Keep
data class IRLFilter(
    val display: String,
    val id: String,
    val options: List<Option>,
    val selected: String,
    val title: String,
    val type: String,
    val premium: Boolean = false
)
