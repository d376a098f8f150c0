package pdb.app.compose

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.Shape

/** A shape whose corners are half its shorter side: a circle or a pill. */
fun AutoCircleShape(): Shape = CircleShape
