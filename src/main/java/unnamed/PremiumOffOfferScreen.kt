/*
 * Shows a full-screen discounted premium offer with a live countdown. On first composition,
 * PremiumOffOfferScreen fixes an end time from state.countDownSec. A coroutine tied to the
 * composition then rewrites a shared text state every second, and the claim button's label reads
 * that state, so the label recomposes on each tick. Inside one Box the screen stacks a top
 * background image, a scrolling column, a close icon drawn over that column, and a bottom-aligned
 * price line with the claim button. The screen reports out only through the three optional
 * callbacks.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import pdb.app.base.R
import pdb.app.billing.PremiumOffOfferState
import pdb.app.billing.R as BillingR
import pdb.app.wording.R as WordingR

/**
 * Each callback is nullable and defaults to null. A null callback makes its tap or the timer's end
 * do nothing, because every call site uses safe invocation.
 */
@Composable
fun PremiumOffOfferScreen(
    state: PremiumOffOfferState,
    onPremiumClick: (() -> Unit)? = null,
    onCountDownEnd: (() -> Unit)? = null,
    onRequestClose: (() -> Unit)? = null
) {
    // remember has no keys, so the deadline is computed once per entry into composition. A later
    // state with a different countDownSec does not move it. For example, countDownSec 90 gives a
    // deadline 90 000 ms after the first composition.
    val endTime = remember {
        System.currentTimeMillis() + (state.countDownSec * 1000L)
    }
    // Starts empty, so the button label is formatted with an empty string until the effect's first
    // pass writes the real value.
    val countDown = remember {
        mutableStateOf<String>("")
    }
    // The constant key starts this coroutine once and never restarts it on recomposition. The loop
    // therefore keeps calling the onCountDownEnd captured at first launch, even if the caller
    // later passes a new lambda. Leaving composition cancels the coroutine, which ends both delay
    // and the isActive loop.
    LaunchedEffect("countDown") {
        // Refresh the remaining time every second; notify once it has run out.
        while (isActive) {
            val remainTime = endTime - System.currentTimeMillis()
            // Long division truncates toward zero, so from minus 999 ms up to 999 ms the result is
            // 0. The value only becomes negative once the deadline is at least a full second past.
            val remainSeconds = remainTime / 1000L
            countDown.value = TimeFormatter.formatCountDown(remainSeconds)
            delay(1_000L)
            // The check follows the delay, so the first negative value (for example -1) is
            // formatted and shown for about a second. A second delay then follows before
            // onCountDownEnd runs exactly once and the loop stops.
            if (remainSeconds < 0L) {
                delay(1_000L)
                onCountDownEnd?.invoke()
                break
            }
        }
    }
    // Children are drawn in order, so the close icon and the bottom panel, declared after the
    // scrolling column, sit on top of it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                color = colorResource(R.color.content_bg)
            ),
        contentAlignment = Alignment.TopStart
    ) {

        Image(
            painter = painterResource(BillingR.drawable.bg_offer),
            contentDescription = "offer bg",
            modifier = Modifier
                .fillMaxWidth()
                .align(
                    Alignment.TopCenter
                ),
            contentScale = ContentScale.FillWidth
        )
        // Only this column scrolls. The background image and the bottom panel stay fixed.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .statusBarsPadding()
        ) {
            Spacer(modifier = Modifier.size(44.dp))
            val composition by rememberLottieComposition(
                LottieCompositionSpec.Asset("premium_gift.json")
            )
            // Clipped to a 120 dp circle and centred, the animation loops for as long as the
            // screen is shown.
            LottieAnimation(
                composition = composition,
                modifier = Modifier
                    .width(120.dp)
                    .height(120.dp)
                    .clip(
                        CircleShape
                    )
                    .align(
                        Alignment.CenterHorizontally
                    ),
                iterations = LottieConstants.IterateForever
            )
            Text(
                text = buildAnnotatedString {
                    // Turns the integer percent into text, so offPercentInt 30 becomes "30%"
                    // before it is placed into the wording.
                    val offPriceStr = stringResource(
                        WordingR.string.premium_offer_x_off,
                        "${state.offPercentInt}%"
                    )
                    val offTitle = stringResource(WordingR.string.premium_offer_off_title, offPriceStr)
                    append(offTitle)
                    // Finds the first occurrence of the formatted percent inside the title and
                    // highlights that range larger and in pink. For example, a match at index 4
                    // with length 7 styles characters 4 to 11. Any exception raised while locating
                    // or styling the match goes to logError, and the title stays appended without
                    // the highlight.
                    runCatching {
                        val indexBef = offTitle.indexOf(offPriceStr)
                        val priceStyle = SpanStyle(
                            color = colorResource(R.color.viva_bright_pink),
                            fontSize = 32.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        addStyle(priceStyle, indexBef, indexBef + offPriceStr.length)
                    }.onFailure {
                        it.logError()
                    }
                },
                modifier = Modifier
                    .padding(
                        start = 24.dp,
                        end = 24.dp,
                        top = 32.dp,
                    )
                    .fillMaxWidth(),
                color = colorResource(R.color.gray_01),
                fontSize = 24.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )

            Column(
                modifier = Modifier
                    .padding(
                        start = 24.dp,
                        end = 24.dp,
                        top = 32.dp,
                    )
                    .align(Alignment.CenterHorizontally)
            ) {
                // The four benefit lines render top to bottom in this order, each one through
                // PremiumOfferItem.
                listOf(
                    stringResource(WordingR.string.premium_offer_off_item_unlock_all),
                    stringResource(WordingR.string.premium_offer_off_item_visitor),
                    stringResource(WordingR.string.premium_offer_off_item_coins),
                    stringResource(WordingR.string.premium_offer_off_item_ads)
                ).forEach {
                    PremiumOfferItem(it)
                }
            }
            // This trailing space lets the last benefit lines scroll up past the bottom-aligned
            // price and button that overlay the column.
            Spacer(modifier = Modifier.size(178.dp))
        }

        // Modifier order matters here. The 44 dp size sets the tappable area, and the inner 6 dp
        // padding applied after clickable shrinks the drawn icon to 32 dp without shrinking the
        // touch target.
        Image(
            painter = painterResource(R.drawable.ic_close_24),
            contentDescription = "close",
            modifier = Modifier
                .statusBarsPadding()
                .padding(start = 6.dp)
                .size(44.dp)
                .clickable {
                    onRequestClose?.invoke()
                }
                .padding(6.dp),
            contentScale = ContentScale.FillBounds,
            colorFilter = ColorFilter.tint(
                color = colorResource(R.color.gray_04)
            )
        )

        Column(
            modifier = Modifier
                .align(alignment = Alignment.BottomCenter)
                .fillMaxWidth()
        ) {
            // The price line fills the wording with state.offPrice and state.period, in that
            // order.
            Text(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(
                        start = 24.dp,
                        end = 24.dp,
                        top = 41.dp,
                        bottom = 8.dp,
                    ),
                text = buildAnnotatedString {
                    append(
                        stringResource(
                            WordingR.string.premium_offer_off_get_price_v2,
                            state.offPrice,
                            state.period
                        )
                    )
                },
                color = colorResource(R.color.gray_02),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )

            Box(
                modifier = Modifier.padding(
                    start = 24.dp,
                    end = 24.dp,
                    bottom = 16.dp
                ),
                contentAlignment = Alignment.TopStart
            ) {
                // The corner radius is 24 dp.
                val btnShape = RoundedCornerShape(12.dp * 2)
                // The disabled colour is the same pink at half alpha. Button is not passed enabled
                // here, so it keeps its default enabled state.
                val textButtonColors = ButtonDefaults.textButtonColors(
                    containerColor = colorResource(R.color.viva_bright_pink),
                    disabledContainerColor = colorResource(R.color.viva_bright_pink).copy(0.5f)
                )
                Button(
                    modifier = Modifier
                        .defaultMinSize(minWidth = 48.dp)
                        .align(Alignment.TopCenter)
                        .fillMaxWidth(),
                    contentPadding = PaddingValues(0.dp),
                    shape = btnShape,
                    onClick = {
                        onPremiumClick?.invoke()
                    }, colors = textButtonColors
                ) {
                    Text(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp)
                            .padding(vertical = 2.dp),
                        text = buildAnnotatedString {
                            // Reading countDown.value here makes only this label recompose on each
                            // tick.
                            append(
                                stringResource(
                                    WordingR.string.premium_claim_limited_offer_x,
                                    countDown.value
                                )
                            )
                        },
                        color = colorResource(R.color.white),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center
                    )
                }
            }
            // This spacer takes the height of the navigation bar inset, which keeps the button
            // above the system navigation bar.
            Spacer(modifier = Modifier.navigationBarsPadding())
        }
    }
}
