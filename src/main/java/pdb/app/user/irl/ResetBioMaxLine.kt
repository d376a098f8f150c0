package pdb.app.user.irl

import androidx.compose.runtime.MutableIntState

class ResetBioMaxLine(
    private val bioMaxLine: MutableIntState
) : () -> Unit {

    override fun invoke() {
        // Int.MAX_VALUE removes the line cap, so the whole bio is shown.
        bioMaxLine.intValue = Int.MAX_VALUE
    }
}
