package pdb.app.compose.widgets

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import unnamed.AudioPlayer

/** Three bars that move while [state] is Playing and rest otherwise. */
@Composable
fun AudioWave(modifier: Modifier = Modifier, state: AudioPlayer.PlayState) {
    val playing = state == AudioPlayer.PlayState.Playing
    val wave = rememberInfiniteTransition(label = "wave")
    val phase = wave.animateFloat(0.3f, 1f, infiniteRepeatable(tween(400), RepeatMode.Reverse), label = "phase")
    Row(modifier.height(16.dp), horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.Bottom) {
        listOf(1f, 0.6f, 0.8f).forEach { base ->
            val h = if (playing) base * phase.value else 0.3f
            Box(Modifier.width(3.dp).height((16 * h).dp).background(Color.Gray))
        }
    }
}
