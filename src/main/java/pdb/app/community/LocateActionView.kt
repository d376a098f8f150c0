/*
 * Draws a dismissible banner in Compose inside a WrapperComposeView: a close icon, a message
 * filled in from state.text, and a rounded action button that calls onLocateClick. Everything
 * shown is read from the observable state field, so replacing it through updateState recomposes
 * the banner. The banner animates in and out as state.visible changes, and the button's opacity
 * pulses while state.loadState is LOADING.
 */
package pdb.app.community

import android.content.Context
import android.util.AttributeSet

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import pdb.app.base.R
import pdb.app.compose.WrapperComposeView

import unnamed.AdLoadState
import unnamed.LocateState

class LocateActionView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        style: Int = 0
) : WrapperComposeView(context, attributeSet, style) {

    /**
     * This is the callback for the action button. While it is null, taps on the button do nothing.
     */
    var onLocateClick: (() -> Unit)? = null
    /**
     * This is Compose mutable state, so reads inside Content are tracked and every assignment
     * triggers a recomposition. It starts from LocateState("").
     */
    var state by mutableStateOf(LocateState(""))
    /**
     * Applies the transform to the current state and stores the result. For example, updateState {
     * copy(visible = false) } hides the banner.
     */
    fun updateState(action: LocateState.() -> LocateState) {
        state = state.action()
    }

    @Composable
    override fun Content() {
        // The banner uses AnimatedVisibility's default enter and exit transitions whenever visible
        // flips.
        AnimatedVisibility(state.visible) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
                modifier = Modifier.background(
                    brush = Brush.horizontalGradient(
                        listOf(
                            colorResource(
                                id = R.color.pbdgreen_03
                            ),
                            colorResource(id = R.color.pbdgreen_02)
                        )
                    )
                )
            ) {
                // Tapping the icon only sets visible to false in the state and does not call
                // onLocateClick. Because clickable comes before size(48) and padding(16), the
                // whole 48dp box is the touch area, while the glyph draws in the inner 16dp.
                Icon(
                    painter = painterResource(id = R.drawable.ic_new_close),
                    contentDescription = "close",
                    modifier = Modifier
                        .clickable { updateState { copy(visible = false) } }
                        .size(48.dp)
                        .padding(16.dp)
                        .align(Alignment.CenterVertically),
                    tint = colorResource(
                        R.color.backtrans_90
                    )
                )
                // The format string takes state.text as its argument. weight(1f) gives the message
                // all the width left between the icon and the button.
                Text(
                    text = stringResource(id = pdb.app.wording.R.string.community_locate_action_content, state.text),
                    style = TextStyle(
                        fontSize = 12.sp,
                        lineHeight = 16.8.sp,
                        fontWeight = FontWeight(400),
                        color = colorResource(id = R.color.backtrans_90),
                        letterSpacing = 0.24.sp
                    ),
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 8.dp)
                        .align(Alignment.CenterVertically)
                )
                // The action background only pulses while loading
                val stateBgAlpha = when (state.loadState) {
                    // Outside of LOADING, the button stays fully opaque.
                    AdLoadState.SUCCESS -> 1f
                    AdLoadState.LOADING -> {
                        // The infinite transition exists only while this branch is composed. When
                        // loadState leaves LOADING, the transition is dropped and the alpha
                        // returns to 1 at once.
                        val transition = rememberInfiniteTransition(label = "stateBg")
                        // Each 500ms tween runs from 1 down to 0.3, and Reverse plays it back, so
                        // one full pulse takes 1 second.
                        val animatedAlpha by transition.animateFloat(
                            initialValue = 1f,
                            targetValue = 0.3f,
                            animationSpec = infiniteRepeatable(
                                animation = tween(durationMillis = 500, easing = FastOutSlowInEasing),
                                repeatMode = RepeatMode.Reverse
                            ),
                            label = "stateBgAlpha"
                        )
                        animatedAlpha
                    }
                    else -> 1f
                }
                // The outer 16dp padding sits outside the alpha and background, so that spacing is
                // never faded. The pill background (RoundedCornerShape(50) means 50% corners), the
                // click area and the 10/5dp inner padding all fade together with the text.
                Text(
                    text = stringResource(id = pdb.app.wording.R.string.community_locate_action_text),
                    style = TextStyle(
                        fontSize = 12.sp,
                        fontWeight = FontWeight(400),
                        color = colorResource(id = R.color.gray_02),
                        letterSpacing = 0.36.sp,
                        lineHeight = 16.8.sp,
                    ),
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .alpha(stateBgAlpha)
                        .background(
                            color = colorResource(id = R.color.bg_02),
                            shape = RoundedCornerShape(50)
                        )
                        .clickable { onLocateClick?.invoke() }
                        .padding(horizontal = 10.dp, vertical = 5.dp)
                        .align(Alignment.CenterVertically)
                )

            }

        }
    }
}
