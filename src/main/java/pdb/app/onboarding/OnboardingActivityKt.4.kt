package pdb.app.onboarding

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pdb.app.base.R
import pdb.app.onboarding.api.PersonalityIntroData
import pdb.app.wording.R as WordingR
import unnamed.I18nUtil
import unnamed.RemoteImages

// The personality intro page, with its bio, the top-profile row,
// and the most-compatible and good-chemistry sections.
@Composable
private fun PersonalityIntroPage(data: PersonalityIntroData) {
    // The horizontal padding is applied before verticalScroll, so it stays fixed outside the
    // scrolling content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // `showMore` is not set here. It follows the bio's last layout through onTextLayout, so it
        // becomes true only when three lines are not enough.
        var showMore = remember { mutableStateOf(false) }
        // The bio starts capped at 3 lines. Raising the cap to Int.MAX_VALUE removes the limit,
        // and the next layout reports no overflow, which hides the "...more" overlay. Nothing
        // lowers the cap again, so tapping a second time changes nothing.
        var bioMaxLine = remember { mutableIntStateOf(3) }
        // description
        Box(
            modifier = Modifier.padding(top = 8.dp), contentAlignment = Alignment.TopStart
        ) {
            var text = data.description
            // animateContentSize animates the height change when the line cap is lifted. The page
            // scrolls vertically, so a long bio still fits.
            Text(
                text = text,
                overflow = TextOverflow.Ellipsis,
                maxLines = bioMaxLine.value,
                onTextLayout = {
                    showMore.value = it.hasVisualOverflow
                },
                modifier = Modifier
                    .clickable {
                        // expand the bio to its full length
                        bioMaxLine.value = Int.MAX_VALUE
                    }
                    .animateContentSize(),
                style = TextStyle(
                    color = colorResource(R.color.gray_02),
                    fontSize = 16.sp,
                    lineHeight = 22.4.sp,
                    fontWeight = FontWeight(400),
                    letterSpacing = 0.48.sp,
                ),
            )
            // This overlay sits at the bottom-right of the bio box over the clipped text. Its
            // content_bg background hides the end of the last visible line, so the label reads as
            // part of the text. It is shown only while the layout reports overflow.
            if (showMore.value) {
                var annowText = buildAnnotatedString {
                    append("...")
                    append(stringResource(WordingR.string.more))
                    // The style starts at offset 3 to skip the three "..." characters. The dots
                    // keep gray_02 from the TextStyle, and only the localized "more" word, up to
                    // `length`, turns gray_04.
                    addStyle(
                        style = SpanStyle(
                            color = colorResource(R.color.gray_04),
                        ), start = 3, end = length
                    )
                }
                // This uses the same style as the bio above so the dots line up with the
                // ellipsized line they cover.
                Text(
                    text = annowText,
                    style = TextStyle(
                        color = colorResource(R.color.gray_02),
                        fontSize = 16.sp,
                        lineHeight = 22.4.sp,
                        fontWeight = FontWeight(400),
                        letterSpacing = 0.48.sp,
                    ),
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .background(colorResource(R.color.content_bg))
                )
            }

        }
        // personality top profiles
        Text(
            text = stringResource(
                WordingR.string.onboarding_personality_profiles_title, data.profiles.first().mbti() ?: ""
            ),
            modifier = Modifier.padding(top = 24.dp),
            style = TextStyle(
                color = colorResource(R.color.gray_01),
                fontSize = 16.sp,
                lineHeight = 22.4.sp,
                fontWeight = FontWeight(400),
                letterSpacing = 0.48.sp,
            ),
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // At most four profiles are shown. Each gets weight 1f, so the columns share the row
            // width after the 12dp gaps. With four entries that is three gaps, 36dp in total. The
            // title above calls profiles.first(), which throws on an empty list, so this row never
            // renders empty.
            data.profiles.take(4).forEach {
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(top = 8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A missing cover URL is passed as an empty string rather than null.
                    RemoteImages.RemoteImage(
                        it.coverUrl() ?: "",
                        Modifier
                            .size(48.dp)
                            .align(Alignment.CenterHorizontally),
                    )
                    // The i18n value is localized when present; otherwise the plain name is used.
                    // The 40dp minimum height is about two lines at the 19.6sp line height (39.2)
                    // at default font scale. This keeps a one-line name as tall as a two-line one,
                    // so the MBTI labels line up across columns.
                    Text(
                        text = it.i18n?.let { I18nUtil.localized(it) } ?: it.name,
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 4.dp)
                            .requiredSizeIn(minHeight = 40.dp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = TextStyle(
                            color = colorResource(R.color.gray_02),
                            fontSize = 14.sp,
                            lineHeight = 19.6.sp,
                            fontWeight = FontWeight(600),
                            textAlign = TextAlign.Center,
                            letterSpacing = 0.42.sp,
                        ),
                    )

                    Text(
                        text = it.mbti() ?: "",
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(top = 2.dp),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            color = colorResource(R.color.pbdgreen_04),
                            fontSize = 12.sp,
                            lineHeight = 16.8.sp,
                            fontWeight = FontWeight(400),
                            textAlign = TextAlign.Center,
                            letterSpacing = 0.24.sp,
                        ),
                    )

                }
            }
        }
        // The order of modifiers matters here. The first padding is outer spacing outside the
        // rounded background. The 12dp padding after it is inner spacing inside the card.
        Column(
            modifier = Modifier
                .padding(top = 24.dp)
                .background(
                    colorResource(R.color.bg_03), shape = RoundedCornerShape(16.dp)
                )
                .padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(WordingR.string.onboarding_presonality_most_compat_title),
                style = TextStyle(
                    color = colorResource(R.color.gray_01),
                    fontSize = 20.sp,
                    lineHeight = 28.sp,
                    fontWeight = FontWeight(600),
                    letterSpacing = 0.4.sp,
                ),
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // This list is not capped, unlike the profile row. Every entry gets an equal
                // weighted slot with no gap between slots, so each slot narrows as more entries
                // arrive. Names and relation types are cut to one line with an ellipsis.
                data.mostCompatibles.forEach {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // A null emoji is shown as an empty string.
                        Text(
                            text = it.personality.emoji ?: "",
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            style = TextStyle(
                                color = Color(0xFF262626),
                                fontSize = 48.sp,
                                lineHeight = 67.2.sp,
                                fontWeight = FontWeight(600),
                            ),
                        )
                        Text(
                            text = it.personality.name(),
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .padding(top = 4.dp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TextStyle(
                                color = colorResource(R.color.gray_02),
                                fontSize = 20.sp,
                                lineHeight = 28.sp,
                                fontWeight = FontWeight(600),
                                textAlign = TextAlign.Center,
                                letterSpacing = 0.4.sp,
                            ),
                        )
                        // The relation type is shown as given, without localization.
                        Text(
                            text = it.compatibilityRelation.type,
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TextStyle(
                                color = colorResource(R.color.gray_03),
                                fontSize = 14.sp,
                                lineHeight = 19.6.sp,
                                fontWeight = FontWeight(400),
                                textAlign = TextAlign.Center,
                                letterSpacing = 0.42.sp,
                            ),
                        )
                    }
                }
            }
        }
        // good chemistry
        Column(
            modifier = Modifier
                .padding(top = 16.dp)
                .background(
                    colorResource(R.color.bg_03), shape = RoundedCornerShape(16.dp)
                )
                .padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(WordingR.string.onboarding_presonality_good_chemistry_title),
                style = TextStyle(
                    color = colorResource(R.color.gray_01),
                    fontSize = 20.sp,
                    lineHeight = 28.sp,
                    fontWeight = FontWeight(600),
                    letterSpacing = 0.4.sp,
                ),
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // This is the same layout as the most-compatible row, but with a smaller emoji
                // (32sp instead of 48sp) and smaller captions. It also has no cap on the entry
                // count.
                data.goodChemistry.forEach {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = it.personality.emoji ?: "",
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                            style = TextStyle(
                                color = Color(0xFF262626),
                                fontSize = 32.sp,
                                lineHeight = 44.8.sp,
                                fontWeight = FontWeight(600),
                            ),
                        )
                        Text(
                            text = it.personality.name(),
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .padding(top = 5.5.dp),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TextStyle(
                                color = colorResource(R.color.gray_02),
                                fontSize = 14.sp,
                                lineHeight = 19.6.sp,
                                fontWeight = FontWeight(600),
                                textAlign = TextAlign.Center,
                                letterSpacing = 0.42.sp,
                            ),
                        )
                        Text(
                            text = it.compatibilityRelation.type,
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TextStyle(
                                color = colorResource(R.color.gray_03),
                                fontSize = 12.sp,
                                lineHeight = 16.8.sp,
                                fontWeight = FontWeight(400),
                                textAlign = TextAlign.Center,
                                letterSpacing = 0.24.sp,
                            ),
                        )
                    }
                }
            }
        }
    }
}
