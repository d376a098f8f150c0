package pdb.app.onboarding

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * Radius and centre keep their defaults, giving the largest circle centred in the draw area.
 */
class CircleDrawAction(private val color: Color) : (DrawScope) -> Unit {
    override fun invoke(drawBehind: DrawScope) {
        drawBehind.drawCircle(color)
    }
}
