/*
 * Removes the intro's line limit by setting it to Int.MAX_VALUE, so every line shows.
 */
package pdb.app.user.irl

import androidx.compose.runtime.MutableIntState

class ResetIntroMaxLine(
    private val introMaxLine: MutableIntState
) : () -> Unit {

    override fun invoke() {
        introMaxLine.intValue = Int.MAX_VALUE
    }
}
