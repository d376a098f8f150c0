/*
 * Draws a chat bubble for an award message inside a Compose-hosting view. The bubble has the
 * award's animation or preview image on the left, and a "sent to" line with the award name on the
 * right. Callers set `state` from ordinary view code. Because the value lives in Compose state,
 * each assignment makes `Content` recompose, and a null value draws nothing. The bubble's corners
 * and border colour depend on whether `UserContext.isSelf` matches the sender or the receiver.
 */
package pdb.app.chat.message.holder

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieRetrySignal
import pdb.app.base.R
import pdb.app.common.UserContext
import pdb.app.compose.WrapperComposeView
import pdb.app.wording.R.string
import unnamed.ChatAwardState
import unnamed.TextFallback

class ChatAwardMessageHolderView
@JvmOverloads
constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0
) : WrapperComposeView(context, attributeSet, style) {

    // Backing Compose state. Reading it inside `Content` subscribes the composable, so a write
    // through `state` triggers a redraw without any manual invalidation.
    private val stateHolder: MutableState<ChatAwardState?> = mutableStateOf(null)
    var state: ChatAwardState?
        get() = stateHolder.value
        set(value) {
            stateHolder.value = value
        }

    @Composable
    override fun Content() {
        // With no state yet, the composable returns before emitting anything, so the view stays
        // empty rather than showing a blank bubble.
        val chatState = state ?: return
        // 是否是自己发的消息
        val isSender = UserContext.isSelf(chatState.sender.id)
        // 是否是收到的消息
        val isReceiver = UserContext.isSelf(chatState.receiver.id)

        // Lottie 或 Demo 图片
        val contentLottie = chatState.award.lottie
        // The preview URL is only used when `lottie` is null or empty; otherwise the animation
        // takes precedence.
        val contentDemoImageUrl = chatState.award.preview


        // 内容 UI
        val contentRoundedCornerShape =
            RoundedCornerShape(
                topStart = 18.dp,
                topEnd = 18.dp,
                bottomStart = if (isReceiver) 18.dp else 4.dp,
                bottomEnd = if (isReceiver) 4.dp else 18.dp
            )
        // The tight 4dp corner sits at bottom-end when the current user is the receiver, and at
        // bottom-start in every other case, including when they are neither party. The border is
        // blue only for the sender.
        Row(
            modifier = Modifier
                .border(
                    1.dp,
                    if (isSender) colorResource(id = R.color.blue_bubble)
                    else colorResource(id = R.color.gray_05),
                    contentRoundedCornerShape
                )
                .background(colorResource(id = R.color.window_bg), contentRoundedCornerShape)
                .padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Image and text are both centred vertically, overriding the row's `Alignment.Top`.
            Box(
                modifier = Modifier.align(Alignment.CenterVertically),
                contentAlignment = Alignment.TopStart
            ) {
                if (contentLottie.isNullOrEmpty()) {
                    // `ContentScale.Inside` only scales the preview down, never up, to fit the
                    // 48dp circle. The placeholder colour shows while the image loads.
                    AsyncImage(
                        model = contentDemoImageUrl,
                        contentDescription = "User cover",
                        modifier = Modifier
                            .clip(CircleShape)
                            .size(48.dp),
                        placeholder = ColorPainter(
                            colorResource(
                                id = pdb.app.base.R.color.common_placeholder_color
                            )
                        ),
                        contentScale = ContentScale.Inside
                    )
                } else {
                    // The retry lambda is remembered with `retrySignal` as its key, so it keeps
                    // the same identity across recompositions and a failed load waits on this
                    // signal before retrying.
                    val retrySignal = rememberLottieRetrySignal()

                    val spec = LottieCompositionSpec.Url(contentLottie)
                    // Waits for the retry signal before each new loading attempt
                    val retry = remember<suspend (Int, Throwable) -> Boolean>(retrySignal) {
                        { _, _ -> retrySignal.awaitRetry(); true }
                    }
                    // Using the URL as `cacheKey` lets bubbles showing the same animation reuse
                    // one loaded composition instead of each fetching it.
                    val composition by rememberLottieComposition(
                        spec,
                        cacheKey = contentLottie,
                        onRetry = retry
                    )

                    // Until the composition has loaded, `composition` is null and this draws
                    // nothing. `Int.MAX_VALUE` iterations keeps the animation looping.
                    LottieAnimation(
                        composition = composition,
                        modifier = Modifier.size(48.dp, 48.dp),
                        iterations = Int.MAX_VALUE,
                    )
                }
            }
            Column(
                modifier = Modifier.align(Alignment.CenterVertically),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The same `name()` result is used both for substitution and for the search below,
                // so the highlighted range matches the inserted text exactly.
                val nick = chatState.receiver.name()
                // The recipient's name is substituted into the localized template. Its position
                // depends on the language, so it is located afterwards rather than assumed.
                val sentToX = stringResource(string.sent_to_x, nick)
                val annotatedString = buildAnnotatedString {
                    append(sentToX)
                    // `indexOf` finds the first occurrence only. For example, a result of "Sent to
                    // Al" with nick "Al" gives index 8 and styles characters 8 to 10. If the
                    // template's own wording happened to contain the name earlier, that earlier
                    // match would be styled instead.
                    val index = sentToX.indexOf(nick)
                    // A name found anywhere is highlighted, also at the very start (0) where a
                    // language puts it first. A missing name (-1) is left unstyled.
                    if (index >= 0) {
                        // The darker `gray_01` span sits on top of the `gray_04` base colour set
                        // in the `Text` style, so only the name stands out.
                        addStyle(
                            style = SpanStyle(color = colorResource(id = R.color.gray_01)),
                            start = index,
                            end = index + nick.length
                        )
                    }
                }
                // Limited to one line with an ellipsis, so a long recipient name truncates the
                // line instead of enlarging the bubble.
                Text(
                    text = annotatedString,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        color = colorResource(id = R.color.gray_04),
                        fontSize = 16.sp,
                        lineHeight = 22.4.sp,
                        fontWeight = FontWeight(400),
                        letterSpacing = 0.48.sp,
                    )
                )
                // Unlike the line above, this text has no `maxLines`, so a long award label can
                // wrap onto several lines.
                Text(
                    text = TextFallback.orElse(chatState.award.name) { chatState.award.title },
                    style = TextStyle(
                        color = colorResource(id = R.color.blue_bubble),
                        fontSize = 16.sp,
                        lineHeight = 22.4.sp,
                        fontWeight = FontWeight(400),
                        letterSpacing = 0.48.sp,
                    )
                )
            }
        }
    }
}
