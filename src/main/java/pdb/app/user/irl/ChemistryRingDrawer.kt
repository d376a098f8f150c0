/*
 * Draws a circular progress ring: a faint full circle as the track, then a gradient arc whose
 * length follows the relation's chemistry value.
 */
package pdb.app.user.irl

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import pdb.app.repo.user.CompatibilityRelation

class ChemistryRingDrawer(
    private val borderColors: List<Color>,
    private val borderWidth: Float,
    private val relation: CompatibilityRelation
) : (DrawScope) -> Unit {

    override fun invoke(drawBehind: DrawScope) {
        // A missing value falls back to 80, so the arc still sweeps 288 degrees.
        val chemistry = relation.chemistryValue ?: 80.0                     // 0–100
        drawBehind.drawCircle(
            brush = Brush.linearGradient(borderColors),
            alpha = 0.2F,
            style = Stroke(width = borderWidth)
        )
        // The arc starts at -90 degrees, the top of the circle, and runs clockwise. For chemistry
        // 75 the sweep is 360 * 0.75 = 270 degrees. Round caps soften both ends.
        drawBehind.drawArc(
            brush = Brush.linearGradient(borderColors),
            startAngle = -90F,
            sweepAngle = (360 * (chemistry / 100)).toFloat(),
            useCenter = false,
            style = Stroke(width = borderWidth, cap = StrokeCap.Round, join = StrokeJoin.Round)
        )
    }
}
