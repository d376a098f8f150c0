/*
 * Shows a chat user card as a Compose layout hosted in an Android View: a circular avatar, the
 * user's name with an optional badge, a follow button and a send button, all over a tinted
 * background shape. The host drives it by assigning state or calling updateState. Because state is
 * Compose snapshot state, each assignment recomposes Content with the new user and load state.
 * User actions leave only through the three nullable callback properties, so the host must set
 * them for clicks to do anything. The avatar size and the background's top offset scale with the
 * measured width instead of using fixed sizes.
 */
package pdb.app.chat.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import pdb.app.base.R
import pdb.app.chat.R as ChatR
import pdb.app.common.ChannelAccess
import pdb.app.compose.WrapperComposeView
import pdb.app.wording.R as WordingR
import unnamed.AdLoadState
import unnamed.ChatUserState

/**
 * JvmOverloads generates the one-, two- and three-argument constructors, so the view can be
 * created from code or inflated from XML. Every argument is passed straight to WrapperComposeView.
 */
class ChatUserPopupView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0
) : WrapperComposeView(
    context, attributeSet, style
) {
    /**
     * Starts with a ChatUserState holding null. Until a user is supplied, the name is empty, the
     * badge is hidden, the avatar gets an empty-string model and the follow button shows its
     * not-followed look. Reading this property inside Content subscribes that composition to later
     * assignments.
     */
    var state by mutableStateOf(ChatUserState(null))
    /**
     * Each callback is invoked with a safe call, so a click while it is null does nothing.
     */
    var onFollowClick: (() -> Unit)? = null
    var onSendAwardClick: (() -> Unit)? = null
    var onAvatarClick: (() -> Unit)? = null

    /**
     * Applies the transform to the current value and writes the result back, so callers can change
     * one field while keeping the rest of the existing state. The write triggers recomposition.
     */
    fun updateState(action: ChatUserState.() -> ChatUserState) {
        state = state.action()
    }

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    override fun Content() {
        // navigationBarsPadding keeps the card's content above the system navigation bar, while
        // the Box spans the full width.
        val navigationBarModifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
        Box(modifier = navigationBarModifier) {
            // Used both for the rounded rectangle and as the tint of the background image, so the
            // two shapes appear as one surface.
            val bgColor = colorResource(id = R.color.content_bg)
            // The side padding comes before drawBehind and before measurement, so the drawn
            // rectangle and maxWidth both use the width inside the 16dp margins. The bottom
            // padding comes after drawBehind, so the rectangle also fills the 24dp gap below the
            // content.
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .padding(start = 16.dp, end = 16.dp)
                    .drawBehind {
                        // topLeft moves the rectangle down by 51/343 of the drawing width, e.g.
                        // 102px on a 686px-wide area. With no size given, the rectangle runs from
                        // there to the bottom-right corner, leaving the region above it to the
                        // image.
                        drawRoundRect(
                            bgColor,
                            Offset(0.dp.toPx(), size.width * 51 / 343),
                            cornerRadius = CornerRadius(16.dp.toPx(), 16.dp.toPx())
                        )
                    }
                    .padding(bottom = 24.dp)
            ) {
                // Both values scale from maxWidth. At 343dp the avatar is 100dp with 2dp of top
                // padding; at 360dp it is about 105dp with about 2.1dp.
                val avatarSize = maxWidth * (100f / 343)
                val avatarTopPaddingOffset = maxWidth * (2f / 343)
                // Drawn first in the Box, so the Column below is layered on top of it.
                // ColorFilter.tint with its default blend mode replaces the drawable's opaque
                // pixels with bgColor.
                Image(
                    painter = painterResource(id = ChatR.drawable.bg_chat_user_sheet),
                    contentDescription = "bg",
                    modifier = Modifier.fillMaxWidth(),
                    colorFilter = ColorFilter.tint(bgColor)
                )
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // clickable comes before padding, so the tappable area includes the top
                    // padding. clip comes after size, so the image is cut to a circle of
                    // avatarSize. With no user, the model is an empty string rather than null.
                    AsyncImage(
                        model = state.user?.coverUrl().orEmpty(),
                        contentDescription = "cover",
                        modifier = Modifier
                            .clickable { onAvatarClick?.invoke() }
                            .padding(top = avatarTopPaddingOffset)
                            .offset(x = 0.5.dp)
                            .size(avatarSize)
                            .clip(CircleShape)
                            .align(Alignment.CenterHorizontally),
                        placeholder = ColorPainter(colorResource(R.color.common_placeholder_color))
                    )
                    // FlowRow lets the badge wrap to a second line when the name plus the badge
                    // are wider than the row. The name itself is capped at one line and
                    // ellipsized.
                    FlowRow(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 12.dp)
                    ) {
                        val semiBold = FontWeight(600)
                        val nameTextStyle = TextStyle(
                            color = colorResource(id = R.color.gray_01),
                            fontWeight = semiBold,
                            fontSize = 20.sp,
                            lineHeight = 28.sp,
                            letterSpacing = 0.4.sp,
                            textAlign = TextAlign.Center
                        )
                        // Stays empty when there is no user.
                        val nameString = buildAnnotatedString {
                            state.user?.let { append(it.name()) }
                        }
                        Text(
                            text = nameString,
                            style = nameTextStyle,
                            modifier = Modifier
                                .padding(horizontal = 20.dp)
                                .align(Alignment.CenterVertically),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // The badge is only built when there is a user and ChannelAccess.badgeText
                        // returns non-null.
                        val badgeText = state.user?.let {
                            ChannelAccess.badgeText(it)
                        }
                        if (badgeText != null) {
                            val fontWeight = FontWeight(600)
                            val fontSize = 10.sp
                            val color = colorResource(id = R.color.orange_04)
                            val lineHeight = 14.sp
                            val letterSpacing = 0.3.sp
                            val textStyle = TextStyle(
                                fontWeight = fontWeight,
                                fontSize = fontSize,
                                color = color,
                                lineHeight = lineHeight,
                                letterSpacing = letterSpacing
                            )
                            // The first padding, before background, leaves a 4dp gap to the left
                            // of the tinted chip. The padding after background sits inside the
                            // chip, so the chip is the text plus 3dp horizontally and 2dp
                            // vertically, filled with orange_04 at 10% alpha.
                            val textModifier = Modifier
                                .align(Alignment.CenterVertically)
                                .padding(start = 4.dp)
                                .background(
                                    color = colorResource(id = R.color.orange_04).copy(alpha = 0.1f),
                                    shape = RoundedCornerShape(3.dp)
                                )
                                .padding(horizontal = 3.dp, vertical = 2.dp)
                            Text(
                                text = badgeText,
                                style = textStyle,
                                modifier = textModifier
                            )
                        }
                    }
                    // Only the exact statuses "following" and "friends" count as followed. Any
                    // other value, including a null user, gets the green outline. The same split
                    // chooses the label in followStr and whether the plus icon shows, so the three
                    // checks must change together.
                    val buttonOutlineColor = when (state.user?.followStatus()) {
                        "following", "friends" -> colorResource(R.color.gray_03)
                        else -> colorResource(R.color.pbdgreen_04)
                    }
                    val followStr = when (state.user?.followStatus()) {
                        "following", "friends" -> stringResource(id = WordingR.string.common_following)
                        else -> stringResource(id = WordingR.string.common_un_follow)
                    }
                    // The button only reports the tap and never changes state itself. The host has
                    // to update the follow status through updateState for the button's look to
                    // change.
                    Button(
                        onClick = { onFollowClick?.invoke() },
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 12.dp),
                        shape = RoundedCornerShape(50),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.Unspecified,
                            disabledContainerColor = Color.Unspecified
                        ),
                        border = BorderStroke(1.dp, buttonOutlineColor)
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Shows the plus icon only in the not-followed case, matching the else
                            // branches above.
                            if (state.user?.followStatus() != "following" &&
                                state.user?.followStatus() != "friends"
                            ) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_small_add_plus),
                                    contentDescription = "",
                                    tint = buttonOutlineColor
                                )
                            }
                            // Border, icon and label all use buttonOutlineColor, so they switch
                            // color together with the follow status.
                            Text(
                                followStr, style = TextStyle(
                                    color = buttonOutlineColor,
                                    fontWeight = FontWeight(400),
                                    lineHeight = 16.8.sp,
                                    fontSize = 12.sp,
                                    letterSpacing = 0.36.sp
                                )
                            )
                        }
                    }

                    // enabled is true only when loadState is AdLoadState.SUCCESS. Otherwise the
                    // button uses pbdgreen_02, and a tap does not call onSendAwardClick.
                    Button(
                        onClick = { onSendAwardClick?.invoke() },
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(start = 24.dp, top = 40.dp, end = 24.dp),
                        enabled = state.loadState == AdLoadState.SUCCESS,
                        shape = RoundedCornerShape(50),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = colorResource(R.color.pbdgreen_04),
                            disabledContainerColor = colorResource(R.color.pbdgreen_02)
                        ),
                        contentPadding = PaddingValues(horizontal = 24.dp, vertical = 13.dp)
                    ) {
                        // The start padding shifts the label 6dp to the right, inside the button's
                        // 24dp horizontal content padding.
                        Text(
                            text = stringResource(id = WordingR.string.token_send),
                            style = TextStyle(
                                fontWeight = FontWeight(700),
                                fontSize = 20.sp,
                                lineHeight = 28.sp,
                                letterSpacing = 0.4.sp
                            ),
                            modifier = Modifier.padding(start = 6.dp)
                        )
                    }
                }
            }
        }
    }
}
