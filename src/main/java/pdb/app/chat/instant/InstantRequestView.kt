/*
 * Shows a floating card that offers an instant chat with another user, built in Compose inside a
 * view whose host asks, per activity, whether to hide it. The card is composed only while `state`
 * holds a user, and it slides in or out as `state.show` changes. Every way out sets `show` to
 * false on a copy of `state`: the close icon, an upward drag, the start-chat button, and turning
 * the feature off from the settings sheet. Callers replace the state through `updateState` or by
 * assigning `state`, and learn of a start-chat tap through `onChatClick`, which runs after the
 * card is hidden. `shouldHideFor` lists the activities that suppress the card, and for each of
 * them it also dismisses the request through `InstantChatManager`.
 */
package pdb.app.chat.instant

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import pdb.app.base.R
import pdb.app.base.ui.BottomAction
import pdb.app.chat.ChatActivity
import pdb.app.common.R as CommonR
import pdb.app.compose.WrapperComposeView
import pdb.app.wording.R as WordingR
import unnamed.AcceptStateIndicator
import unnamed.AsyncImage
import unnamed.BlurTransform
import unnamed.FloatingView
import unnamed.InstantRequestBlocker
import unnamed.InstantRequestState
import unnamed.blurCompat
import unnamed.currentActivity
import unnamed.px
import unnamed.resolveColor
import unnamed.screenWidth

class InstantRequestView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, style: Int = 0

) : WrapperComposeView(context, attributeSet, style), FloatingView {

    /**
     * Held in Compose snapshot state, so any reassignment, whether from inside `Content` or from
     * `updateState`, recomposes the card. Every write shown here replaces the whole value with a
     * modified copy.
     */
    var state by mutableStateOf(InstantRequestState())

    /**
     * Does nothing, so the host hiding the view leaves `state`, including `show`, unchanged.
     */
    override fun onHide() {
        // do nothing
    }

    /**
     * Turns off clipping of children and clipping to padding, so Compose content drawn past the
     * view's bounds, as during the slide or the drag offset, is not cut at the view's edge.
     */
    init {
        clipChildren = false
        clipToPadding = false
    }

    @Composable
    override fun Content() {
        // With no user the function returns before `AnimatedVisibility`, so nothing is composed
        // and no exit animation plays; `show` only matters once a user is set.
        val user = state.user ?: return
        // With their default offsets, `slideInVertically` and `slideOutVertically` move the card
        // from and to half its own height upward.
        AnimatedVisibility(
            visible = state.show,
            enter = slideInVertically(),
            exit = slideOutVertically()
        ) {
            // Drag offset in pixels, remembered inside the animated content, so it starts again at
            // 0 each time the card leaves composition and comes back.
            var offsetY by remember { mutableFloatStateOf(0F) }

            // Opacity applied to the `content_bg` colour behind the card.
            val alpha = 0.8F

            // Modifier order matters here. `offset` comes first, so the padding, rounded clip,
            // background and drag detector all move together. The drag detector sits inside the 24
            // × 12 dp padding, so only touches on the card itself start a drag.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .offset {
                        // Only the y axis is offset, and `offsetY` is never positive, so the card
                        // only ever moves upward.
                        IntOffset(0, offsetY.toInt())
                    }
                    .padding(horizontal = 24.dp, vertical = 12.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(colorResource(R.color.content_bg).copy(alpha))
                    .pointerInput(Unit) {
                        // Each drag step adds its amount and clamps the total at 0, so pulling
                        // down from rest moves nothing. For example, a step of -50 followed by +80
                        // gives 0, not 30.
                        detectVerticalDragGestures(onDragEnd = {
                            // dismiss when dragged up far enough, otherwise snap back
                            if (offsetY < (-88).px) {
                                // `offsetY` keeps its dragged value, so the exit slide starts from
                                // where the finger left the card.
                                state = state.copy(
                                    show = false
                                )
                            } else {
                                // A direct assignment, so the card jumps back to 0 without
                                // animating.
                                offsetY = 0F
                            }
                        }, onVerticalDrag = { change, amount ->
                            change.consume()
                            offsetY = (offsetY + amount).coerceAtMost(0F)
                        })
                    }
            ) {
                // A single infinite transition spins the background cover. `angle` runs linearly
                // from 0 to 360 over 8000 ms and then restarts, which is a steady 45 degrees per
                // second. Because 0 and 360 give the same orientation, the restart shows no jump.
                val infinity = rememberInfiniteTransition(label = "coverInfinity")
                val angle = infinity.animateFloat(
                    0f, 360f, label = "rotate", animationSpec = infiniteRepeatable(
                        animation = tween(
                            durationMillis = 8000, easing = LinearEasing
                        )
                    )
                )

                // The scale is the diagonal of a screen-width by 265dp box over its height, all in
                // pixels. A rotated cover must reach the box's diagonal to leave no bare corners.
                // With a width of 360 it is sqrt(360² + 265²) / 265 ≈ 447 / 265 ≈ 1.69. It is
                // never below 1.
                AsyncImage(
                    user.coverUrl(),
                    contentDescription = "url",
                    modifier = Modifier
                        .fillMaxWidth()
                        .rotate(angle.value)
                        // enlarge so the rotating cover keeps filling the card
                        .scale(
                            (kotlin.math.sqrt((screenWidth() * screenWidth()).toFloat() + 265.px * 265.px) / 265.px)
                                .coerceAtLeast(1F)
                        )
                        .height(265.dp)
                        .blur(40.dp),
                    placeholder = ColorPainter(
                        colorResource(R.color.solid_whitetrans_50),
                    ),
                    builder = {
                        blurCompat {
                            // The background cover is blurred twice: once by this
                            // `BlurTransform(10F, 6F)` set in the image request builder, and again
                            // at draw time by `blur(40.dp)`.
                            transformation(BlurTransform(10F, 6F))
                        }
                    },
                    contentScale = ContentScale.Crop
                )
                // Two 265 dp layers are stacked over the cover to tint it: white at 30 % first,
                // then black at 10 %. They match the cover's height, so the tint spans exactly the
                // same band.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(265.dp)
                        .background(color = Color.White.copy(alpha = 0.3F))
                )
                // Drawn after the white layer, so the dark tint sits on top of it.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(265.dp)
                        .background(color = Color.Black.copy(alpha = 0.1F))
                )

                // Header at the `Box`'s default top-start position. Tapping either the title or
                // the gear opens the settings sheet through `openSheet`.
                Row(
                    modifier = Modifier
                        .padding(24.dp)
                        .clickable {
                            openSheet()
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = stringResource(id = WordingR.string.wonder_chat),
                        style = TextStyle(
                            color = Color(0xE5FFFFFF),
                            fontSize = 14.sp,
                            fontWeight = FontWeight(600),
                            letterSpacing = 0.42.sp,
                            lineHeight = 19.6.sp,
                        )
                    )
                    // Centres itself vertically, overriding the row's top alignment, so the 16 dp
                    // gear lines up with the 19.6 sp line of text.
                    Icon(
                        painter = painterResource(id = R.drawable.ic_setting_v2),
                        contentDescription = "wonder_setting",
                        tint = Color(255, 255, 255, 153),
                        modifier = Modifier
                            .padding(start = 4.dp)
                            .size(16.dp)
                            .align(Alignment.CenterVertically)
                    )
                }
                // Close button at the top end. `clickable` comes after the 16 dp outer padding and
                // before `size`, so the tap area is the 32 dp circle. The inner 6 dp padding
                // leaves a 20 dp icon (32 − 2 × 6). Closing only hides the card through `state`
                // and makes no `InstantChatManager` call.
                Image(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = "wonder_close",
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(16.dp)
                        .clickable {
                            state = state.copy(show = false)
                        }
                        .size(32.dp)
                        .background(color = Color(0x1AFFFFFF), shape = CircleShape)
                        .padding(6.dp),
                    contentScale = ContentScale.FillBounds,
                    colorFilter = ColorFilter.tint(Color.White.copy(alpha = 0.9f))
                )

                // The main column starts 68 dp down, clear of the header. At default font scale
                // the header row is 24 + 19.6 + 24 ≈ 68 dp tall.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 68.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Avatar slot: a 60 dp box holding the cover clipped to a circle, with a 12 dp
                    // dot at its bottom-end corner.
                    Box(
                        modifier = Modifier
                            .align(alignment = Alignment.CenterHorizontally)
                            .size(60.dp)
                    ) {

                        // Reuses the same cover URL as the background. It is blurred both by
                        // `BlurTransform(3F, 6F)` in the request and by `blur(3.dp)` when drawn.
                        AsyncImage(
                            url = user.coverUrl(),
                            contentDescription = "url",
                            contentScale = ContentScale.Crop,
                            placeholder = ColorPainter(
                                colorResource(R.color.solid_whitetrans_50)
                            ),
                            builder = {
                                blurCompat {
                                    transformation(BlurTransform(3F, 6F))
                                }
                            },
                            modifier = Modifier
                                .size(60.dp)
                                .clip(CircleShape)
                                .blur(3.dp)
                        )

                        // A plain coloured circle that reads no field of `user` or `state`, so it
                        // shows whenever the card does.
                        Spacer(
                            modifier = Modifier
                                .size(12.dp)
                                .background(
                                    shape = CircleShape,
                                    color = colorResource(R.color.pbdgreen_04)
                                )
                                .align(Alignment.BottomEnd)
                        )
                    }

                    // Chip row. Each chip is composed only when its value is non-null, and
                    // `spacedBy(8.dp)` adds gaps only between chips that are present. With no
                    // chips the row is empty but still adds its 12 dp top padding.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                        modifier = Modifier
                            .align(alignment = Alignment.CenterHorizontally)
                            .padding(
                                top = 12.dp,
                            )
                    ) {
                        // The gender chip appears only when `genderStatus()`, `icon` and `picURL`
                        // are all non-null.
                        user.genderStatus()?.icon?.picURL?.let {
                            // `size` is set before `padding`, so the chip is exactly 40 × 28 dp.
                            // The 10 and 4 dp paddings leave a 20 × 20 dp area, which the 20 dp
                            // icon fills.
                            Box(
                                modifier = Modifier
                                    .background(
                                        color = Color(0x1AFFFFFF),
                                        shape = CircleShape
                                    )
                                    .size(
                                        width = 40.dp,
                                        height = 28.dp,
                                    )
                                    .padding(horizontal = 10.dp, vertical = 4.dp)
                                    .clip(CircleShape)

                            ) {
                                AsyncImage(
                                    url = it,
                                    contentDescription = "url",
                                    contentScale = ContentScale.FillBounds,
                                    placeholder = ColorPainter(
                                        colorResource(R.color.solid_whitetrans_50)
                                    ),
                                    modifier = Modifier.size(
                                        20.dp
                                    )
                                )
                            }
                        }

                        user.region()?.emoji?.let {
                            // `requiredSizeIn` sets a 40 × 28 dp minimum but lets longer text
                            // widen the chip. At default font scale, 3 dp above and below a 22.4
                            // sp line gives 28.4 dp, about the same height as the other chips.
                            Text(
                                it,
                                modifier = Modifier
                                    .background(
                                        color = Color(
                                            0x1AFFFFFF
                                        ), shape = CircleShape
                                    )
                                    .requiredSizeIn(
                                        minWidth = 40.dp, minHeight = 28.dp
                                    )
                                    .padding(horizontal = 10.dp, vertical = 3.dp),
                                textAlign = TextAlign.Center,
                                style = TextStyle(
                                    color = Color(0xFFFFFFFF),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight(400),
                                    lineHeight = 22.4.sp,
                                    letterSpacing = 0.48.sp
                                )
                            )
                        }

                        // This chip appears only when ageWording is present; the age is appended
                        // after that text; a missing age status adds nothing.
                        user.ageWording()?.let {
                            // 5.5 dp of padding above and below a 16.8 sp line gives 27.8 dp at
                            // default font scale. That sits just under the 28 dp minimum, so this
                            // chip lines up with the gender chip.
                            Text(
                                it + (user.ageStatus()?.age ?: ""),
                                modifier = Modifier
                                    .background(color = Color(0x1AFFFFFF), shape = CircleShape)
                                    .requiredSizeIn(minWidth = 40.dp, minHeight = 28.dp)
                                    .padding(horizontal = 10.dp, vertical = 5.5.dp),
                                textAlign = TextAlign.Center,
                                style = TextStyle(
                                    color = Color(0xE6FFFFFF),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight(600),
                                    lineHeight = 16.8.sp,
                                    letterSpacing = 0.24.sp
                                )
                            )
                        }

                        // The MBTI chip shares the age chip's style and sizing, and it shows the
                        // value text as is.
                        user.mbti()?.let {
                            Text(
                                it,
                                modifier = Modifier
                                    .background(color = Color(0x1AFFFFFF), shape = CircleShape)
                                    .requiredSizeIn(minWidth = 40.dp, minHeight = 28.dp)
                                    .padding(horizontal = 10.dp, vertical = 5.5.dp),
                                textAlign = TextAlign.Center,
                                style = TextStyle(
                                    color = Color(0xE6FFFFFF),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight(600),
                                    lineHeight = 16.8.sp,
                                    letterSpacing = 0.24.sp
                                )
                            )
                        }
                    }

                    // Hides the card before calling `onChatClick`, so the callback runs with
                    // `state.show` already false. With no callback set, the button only hides the
                    // card.
                    Button(
                        onClick = {
                            state = state.copy(show = false)
                            onChatClick?.invoke()
                        },
                        shape = CircleShape,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 48.dp, vertical = 24.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFFFFFFF).copy(alpha = 0.9f),
                            disabledContainerColor = Color(0xFFFFFFFF).copy(alpha = 0.7f)
                        ),
                        contentPadding = PaddingValues(8.dp)
                    ) {
                        // The label is centred across the full button width.
                        // `AcceptStateIndicator` is composed after it in the same `Box`, so the
                        // indicator draws over the label without moving it.
                        Box(
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(
                                text = stringResource(WordingR.string.instant_start_chat),
                                modifier = Modifier.align(
                                    alignment = Alignment.Center
                                ),
                                style = TextStyle(
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight(600),
                                    color = Color(0xE50F0F0F),
                                    lineHeight = 19.6.sp,
                                    letterSpacing = 0.42.sp,
                                )
                            )

                            // Reads `state.acceptState`, so an `updateState` call that changes
                            // only this field redraws the indicator while the card stays shown.
                            AcceptStateIndicator(
                                state = state.acceptState
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Read only when the start-chat button is pressed, so it can be set or replaced at any time
     * before that.
     */
    var onChatClick: (() -> Unit)? = null

    /**
     * Returns true for `ChatActivity`, for `InstantChatWaitingActivity`, and for any
     * `InstantRequestBlocker` whose `blocksInstantRequest()` is true. A blocker that returns false
     * keeps the card visible.
     */
    override fun shouldHideFor(activity: Activity): Boolean {
        val hide =
            activity is ChatActivity || activity is InstantChatWaitingActivity ||
                (activity is InstantRequestBlocker && activity.blocksInstantRequest())
        if (hide) {
            // A side effect of the query: each time it answers true, the request is dismissed
            // through `InstantChatManager`, not just hidden.
            InstantChatManager.dismissRequest()
        }
        return hide
    }

    private fun openSheet() {
        // The sheet needs a `FragmentActivity` for its `supportFragmentManager`. If the current
        // activity is missing or of another kind, the tap does nothing.
        val activity = currentActivity() as? FragmentActivity ?: return
        // The sheet holds a title cell, one confirm button coloured with `sematic_error`, and the
        // shared cancel group. The button's text fills the `wonder_chat` string into
        // `wonder_chat_turn_off`. Only a click on the view with id `tvConfirm` triggers any
        // action.
        BottomAction.show(
            BottomAction.newInstance(
                arrayOf(
                    BottomAction.ActionGroup(
                        arrayOf<BottomAction.CellItem>(
                            BottomAction.TextCell(
                                0,
                                activity.getString(WordingR.string.wonder_chat)
                            ),
                            BottomAction.ButtonCell(
                                CommonR.id.tvConfirm,
                                activity.getString(
                                    WordingR.string.wonder_chat_turn_off,
                                    activity.getString(WordingR.string.wonder_chat)
                                ),
                                textColor = resolveColor(
                                    activity,
                                    R.color.sematic_error
                                ),
                            )
                        )
                    ),
                    BottomAction.cancelGroup(activity)
                )
            ) { view ->
                if (view.id == CommonR.id.tvConfirm) {
                    // Turns the feature off through `InstantChatManager` first, then hides this
                    // card. Cancel and other taps leave both alone.
                    InstantChatManager.turnOffWonderChat()
                    state = state.copy(show = false)
                }
            },
            activity.supportFragmentManager
        )
    }

    /**
     * Applies `change` to the current value and stores the result, so callers build the next state
     * from the latest one rather than from a copy they kept earlier.
     */
    fun updateState(change: (InstantRequestState) -> InstantRequestState) {
        state = change(state)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // `postInvalidate` asks for a redraw once the view is attached, and it may be called from
        // any thread.
        postInvalidate()
    }

}
