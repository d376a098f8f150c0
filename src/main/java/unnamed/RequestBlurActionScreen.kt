/*
 * Renders a card, centered vertically, with an icon, a title and a subtitle above a stack of
 * tappable rows: an optional ad action, a premium offer and a cancel. Every value shown comes from
 * the InfoState argument. The screen keeps no state of its own and reports taps only through three
 * optional callbacks, so a null callback makes its row do nothing. The ad row appears only when
 * showAdAction is set. Its tap reaches the caller only while an ad is available and not loading.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import pdb.app.base.R
import pdb.app.wording.R as WordingR

/**
 * Callers rebuild the screen with a new InfoState to change the ad row between loading, available
 * and unavailable; nothing here moves it between those states.
 */
@Composable
fun RequestBlurActionScreen(
    infoState: InfoState,
    onAdActionClick: (() -> Unit)? = null,
    onByPremiumClick: (() -> Unit)? = null,
    onCancelClick: (() -> Unit)? = null,
) {
    // The 32dp horizontal padding insets the card from the screen edges, and fillMaxWidth
    // stretches it across the remaining width.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp, vertical = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // This spacer and the one after the card both have weight 1f, so they split the leftover
        // height equally and the card sits in the vertical middle.
        Spacer(
            modifier = Modifier
                .weight(1f),
        )
        // The card's content runs in a column scope, which is what lets its children use
        // align(Alignment.CenterHorizontally).
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(R.color.bg_02),
            ),
        ) {
            // A fixed 36dp gap above the icon, placed inside the card.
            Spacer(
                modifier = Modifier.size(36.dp),
            )
            // Coil loads infoState.icon asynchronously, and requiredSize keeps the slot at 80x80dp
            // even before the image arrives.
            AsyncImage(
                model = infoState.icon,
                contentDescription = "icon",
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .requiredSize(80.dp, 80.dp),
            )
            val gray01 = colorResource(R.color.gray_01)
            // The title has no textAlign, so only the text block is centered; a title that wraps
            // keeps its lines start-aligned, unlike the centered subtitle.
            Text(
                text = infoState.title,
                color = gray01,
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier
                    .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 0.dp)
                    .align(Alignment.CenterHorizontally),
            )
            Text(
                text = infoState.subtitle,
                textAlign = TextAlign.Center,
                color = gray01,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                modifier = Modifier
                    .padding(
                        start = 16.dp,
                        top = 8.dp,
                        end = 16.dp,
                        bottom = 24.dp,
                    )
                    .align(Alignment.CenterHorizontally),
            )
            // This resolves the same color resource as gray01. It is used for the row texts and,
            // at 10% alpha, for each row's divider.
            val colorOnCard = colorResource(R.color.gray_01)
            // With showAdAction false the whole ad row is left out, and the premium row becomes
            // the first row under the subtitle.
            if (infoState.showAdAction) {
                // In this row clickable comes before padding, so the tap area covers the full
                // width, while the divider drawn after padding is inset 16dp on each side. The
                // alpha layer comes before drawBehind, so the divider fades to 0.6 too while
                // loading. Passing indication = null removes any visual press feedback.
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(
                            interactionSource = MutableInteractionSource(),
                            indication = null,
                            onClick = {
                                if (infoState.isAdAvailable && infoState.adLoadState != AdLoadState.LOADING) {
                                    // Reached only when both checks pass. For example,
                                    // isAdAvailable = true with adLoadState LOADING swallows the
                                    // tap, and isAdAvailable = false swallows it whatever the load
                                    // state.
                                    onAdActionClick?.invoke()
                                }
                            },
                        )
                        .padding(
                            start = 16.dp,
                            top = 0.dp,
                            end = 16.dp,
                            bottom = 0.dp,
                        )
                        .alpha(if (infoState.adLoadState == AdLoadState.LOADING) 0.6f else 1f)
                        // thin divider along the top edge
                        .drawBehind {
                            // drawRect starts at the top-left corner by default, so only the
                            // height needs changing. At a density of 2, the 0.5dp line is 1px tall
                            // and spans the padded width.
                            drawRect(
                                color = colorOnCard
                                    .copy(alpha = 0.1f),
                                size = size.copy(height = 0.5.dp.toPx()),
                            )
                        },
                ) {
                    // An unavailable ad shows the disabled wording at 20% alpha, which signals
                    // that the tap is ignored.
                    Text(
                        text = if (infoState.isAdAvailable) {
                            stringResource(WordingR.string.chat_unlock_blur_request_ad_action)
                        } else {
                            stringResource(WordingR.string.chat_unlock_blur_request_ad_disable_action)
                        },
                        textAlign = TextAlign.Center,
                        color = colorOnCard
                            .copy(alpha = if (infoState.isAdAvailable) 1f else 0.2f),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier
                            .padding(
                                start = 0.dp,
                                top = 16.dp,
                                end = 0.dp,
                                bottom = 16.dp,
                            )
                            .fillMaxWidth(),
                    )

                    // The indicator is drawn centered over the label rather than in its place, so
                    // the label stays visible underneath at the row's 0.6 alpha.
                    if (infoState.adLoadState == AdLoadState.LOADING) {
                        LoadingIndicator(
                            modifier = Modifier.align(Alignment.Center),
                            color = colorResource(R.color.pbdgreen_04),
                        )
                    }
                }
            }
            // Here clickable comes first and fillMaxWidth follows, so taps across the full row
            // width, padding included, reach onByPremiumClick. This row is shown whatever the
            // InfoState holds.
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .clickable(
                        interactionSource = MutableInteractionSource(),
                        indication = null,
                        onClick = {
                            onByPremiumClick?.invoke()
                        },
                    )
                    .fillMaxWidth()
                    .padding(
                        start = 16.dp,
                        top = 0.dp,
                        end = 16.dp,
                        bottom = 0.dp,
                    )
                    // thin divider along the top edge
                    .drawBehind {
                        drawRect(
                            color = colorOnCard
                                .copy(alpha = 0.1f),
                            size = size.copy(height = 0.5.dp.toPx()),
                        )
                    },
            ) {
                Text(
                    text = buildAnnotatedString {
                        // The uppercased word is passed as the format argument and then searched
                        // for again in the result, so its style lands on the inserted word.
                        val premium = stringResource(WordingR.string.premium)
                            .uppercase()
                        val title = stringResource(WordingR.string.chat_reveal_all_chat_with_x, premium)
                        append(title)
                        // indexOf returns the first exact-case match. If the formatted title were
                        // "Get PREMIUM", startIndex would be 4 and the styled range would be 4
                        // until 11.
                        val startIndex: Int = title.indexOf(
                            string = premium,
                            startIndex = 0,
                            ignoreCase = false,
                        )
                        // This span overrides only the color and weight of that range; the rest of
                        // the line keeps colorOnCard from the Text below.
                        addStyle(
                            style = SpanStyle(
                                color = colorResource(R.color.premium_main),
                                fontWeight = FontWeight.SemiBold,
                            ),
                            start = startIndex,
                            end = startIndex + premium.length,
                        )
                    },
                    textAlign = TextAlign.Center,
                    color = colorOnCard,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier
                        .padding(
                            start = 0.dp,
                            top = 16.dp,
                            end = 0.dp,
                            bottom = 16.dp,
                        )
                        .fillMaxWidth(),
                )
            }
            // Unlike the other rows, padding comes before clickable here, so the 16dp strips at
            // each side are not part of the cancel tap area.
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 16.dp,
                        top = 0.dp,
                        end = 16.dp,
                        bottom = 0.dp,
                    )
                    .clickable(
                        interactionSource = MutableInteractionSource(),
                        indication = null,
                        onClick = {
                            onCancelClick?.invoke()
                        },
                    )
                    // thin divider along the top edge
                    .drawBehind {
                        drawRect(
                            color = colorOnCard
                                .copy(alpha = 0.1f),
                            size = size.copy(height = 0.5.dp.toPx()),
                        )
                    },
            ) {
                // The cancel label uses gray_04 instead of colorOnCard, setting it apart from the
                // two action rows above.
                Text(
                    text = stringResource(WordingR.string.common_cancel),
                    textAlign = TextAlign.Center,
                    color = colorResource(R.color.gray_04),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier
                        .padding(
                            start = 0.dp,
                            top = 16.dp,
                            end = 0.dp,
                            bottom = 16.dp,
                        )
                        .fillMaxWidth(),
                )
            }
        }
        // Balances the spacer above the card; removing either one would push the card to the top
        // or bottom edge.
        Spacer(
            modifier = Modifier
                .weight(1f),
        )
    }
}
