/*
 * Builds the Compose pages of an onboarding flow: a birth month and year entry, a category grid,
 * an MBTI grid, a personality introduction, a subcategory image grid and a looping video player.
 * Each page draws what its state holder or data object supplies. Taps are passed out through
 * onClick lambdas, and birth edits go to viewModel.onBirthChanged, so no page changes its own
 * selection. Focus on the birth page moves through the FocusRequesters that birthState provides.
 * The video player ties playback to the Lifecycle it is given and stops when it leaves the
 * composition.
 */
package pdb.app.onboarding

import android.net.Uri
import android.text.TextUtils
import android.widget.VideoView
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import coil.compose.AsyncImage
import kotlinx.coroutines.delay
import pdb.app.base.R
import pdb.app.compose.AutoCircleShape
import pdb.app.onboarding.api.OnboardingCategory
import pdb.app.onboarding.api.PersonalityIntroData
import pdb.app.personality.api.Planet
import pdb.app.repo.profile.Subcategory
import pdb.app.wording.R as WordingR
import unnamed.CategoryState
import unnamed.I18nUtil
import unnamed.MbtiState
import unnamed.BirthState
import unnamed.OnboardingUiState
import unnamed.RemoteImages
import unnamed.SubcategoryState
import unnamed.logError
import unnamed.observeEvents

/**
 * Collects a birth month and year in two numeric text fields and reports each accepted edit to
 * viewModel.onBirthChanged. The field texts are read back from birthState, so an edit the filters
 * reject leaves the field showing its previous value. Focus moves from month to year on two digits
 * or on Done. Focus is requested in three places: once after a short delay, in the composition
 * body while both fields are empty, and from the key handlers.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun BirthPage(
    viewModel: OnboardingViewModel,
    uiState: OnboardingUiState,
    birthState: BirthState
) {
    val softKeyboard = LocalSoftwareKeyboardController.current
    // Keyed on Unit, so it runs once when the page enters composition and not on later
    // recompositions.
    LaunchedEffect(Unit) {
        // Waits 100 ms before asking for focus, so the month field can be composed with its
        // requester attached. requestFocus throws when the requester is not yet attached to any
        // field, and the catch below absorbs that.
        delay(100L)
        try {
            birthState.monthFocusRequester().requestFocus()
        } catch (e: Throwable) {
            // the focus request failed; nothing else to do
        }
        // Shown after the focus request, so the keyboard opens onto the month field.
        softKeyboard?.show()
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        // Both fields sit side by side and are centered as a pair in the column.
        Row(modifier = Modifier.align(Alignment.CenterHorizontally)) {
            // Style, shape and colors for the month field. The year field builds identical copies
            // below.
            val style = TextStyle(
                color = colorResource(R.color.gray_02),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
            val shape = RoundedCornerShape(12.dp)
            // The indicator colors are transparent, so the fields show only their rounded bg_03
            // containers with no underline.
            val colors = TextFieldDefaults.colors(
                focusedTextColor = colorResource(R.color.gray_02),
                focusedContainerColor = colorResource(R.color.bg_03),
                unfocusedContainerColor = colorResource(R.color.bg_03),
                cursorColor = colorResource(R.color.pbdgreen_04),
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent
            )
            // Because onDone is supplied, pressing Done on the month keyboard moves focus to the
            // year field instead of running the default Done action.
            val actions = KeyboardActions(onDone = {
                try {
                    birthState.yearFocusRequester().requestFocus()
                } catch (e: Throwable) {
                    // the focus request failed; nothing else to do
                }
            })
            val options = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done)
            // Accepts at most two characters, all digits. isDigitsOnly is true for an empty
            // string, so clearing the field still passes through as an empty month. For example,
            // typing 1 then 0 calls onBirthChanged("1", null, false) and then ("10", null, true).
            // Typing 1a is rejected and nothing is reported.
            val onMonthChange = { it: String ->
                if (it.length <= 2 && TextUtils.isDigitsOnly(it)) {
                    // The year argument is null here, just as the year handler passes null for the
                    // month. The third argument is true only once the month has two characters.
                    viewModel.onBirthChanged(it, null, it.length == 2)
                    // a complete month moves on to the year field
                    if (it.length == 2) {
                        try {
                            birthState.yearFocusRequester().requestFocus()
                        } catch (e: Throwable) {
                            // the focus request failed; nothing else to do
                        }
                    }
                }
            }
            // Padding comes before requiredSize here, so the 4 dp sits outside the 64 × 58 dp
            // field.
            TextField(
                value = birthState.monthText(),
                onValueChange = onMonthChange,
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .requiredSize(64.dp, 58.dp)
                    .focusRequester(birthState.monthFocusRequester()),
                textStyle = style,
                placeholder = { Text("MM") },
                keyboardOptions = options,
                keyboardActions = actions,
                shape = shape,
                colors = colors
            )
            val yearStyle = TextStyle(
                color = colorResource(R.color.gray_02),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
            val yearShape = RoundedCornerShape(12.dp)
            val yearColors = TextFieldDefaults.colors(
                focusedTextColor = colorResource(R.color.gray_02),
                focusedContainerColor = colorResource(R.color.bg_03),
                unfocusedContainerColor = colorResource(R.color.bg_03),
                cursorColor = colorResource(R.color.pbdgreen_04),
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent
            )
            // Done on the year field is handed to the field's default handling for that action,
            // since no field follows it.
            val yearActions = KeyboardActions(onDone = { defaultKeyboardAction(ImeAction.Done) })
            val yearOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done)
            // Accepts at most four digits, with the same empty-string behavior as the month
            // filter, and always passes false as the third argument. For example, 2000 is reported
            // as onBirthChanged(null, "2000", false), and a fifth digit is dropped.
            val onYearChange = { it: String ->
                if (it.length <= 4 && TextUtils.isDigitsOnly(it)) {
                    viewModel.onBirthChanged(null, it, false)
                }
            }
            // Here requiredSize comes before padding, so the 4 dp is taken from inside the 96 × 58
            // dp box rather than added around it as on the month field.
            TextField(
                value = birthState.yearText(),
                onValueChange = onYearChange,
                modifier = Modifier
                    .requiredSize(96.dp, 58.dp)
                    .padding(horizontal = 4.dp)
                    .focusRequester(birthState.yearFocusRequester()),
                textStyle = yearStyle,
                placeholder = { Text("YYYY") },
                keyboardOptions = yearOptions,
                keyboardActions = yearActions,
                shape = yearShape,
                colors = yearColors
            )
        }
        // Fixed sample text, not read from string resources.
        Text(
            text = "e.g. 10/2000",
            modifier = Modifier
                .wrapContentWidth()
                .align(Alignment.CenterHorizontally)
                .padding(vertical = 16.dp),
            color = colorResource(R.color.gray_04),
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal
        )
        // Localized note drawn in the accent color under the sample.
        Text(
            text = stringResource(WordingR.string.it_can_not_changed_later),
            modifier = Modifier
                .wrapContentWidth()
                .align(Alignment.CenterHorizontally),
            color = colorResource(R.color.pbdgreen_04),
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        )
        // while nothing is entered yet, focus the field the state asks for
        try {
            // This block sits in the composition body, so it runs on every recomposition while
            // both texts are empty, not just once. On the first pass the requesters may not be
            // attached yet, so any throw is caught below.
            if (birthState.monthText().length == 0 && birthState.yearText().length == 0) {
                // shouldFocusYear picks the field. Once any digit is typed, the empty check fails
                // and this block stops moving focus.
                if (birthState.shouldFocusYear()) {
                    birthState.yearFocusRequester().requestFocus()
                } else {
                    birthState.monthFocusRequester().requestFocus()
                }
            }
        } catch (e: Throwable) {
            // the focus request failed; nothing else to do
        }
    }
}

/**
 * Shows categoryState.categories in a three-column grid and marks a cell selected when its id is
 * in selectedIds. A tap only calls onClick with that category, so the highlight changes only when
 * the caller updates categoryState. For example, seven categories make three rows, with one cell
 * in the last row.
 */
@Composable
fun CategoryPage(viewModel: OnboardingViewModel, uiState: OnboardingUiState, categoryState: CategoryState, onClick: (OnboardingCategory) -> Unit) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.padding(18.dp, 24.dp, 18.dp, 0.dp)
    ) {
        // Each cell: padding outside a 101 dp minimum cell, highlighted while its id is selected.
        items(categoryState.categories) { category ->
            CategoryItem(
                modifier = Modifier
                    .padding(6.dp)
                    .requiredSizeIn(minWidth = 101.dp, minHeight = 101.dp),
                category = category,
                isSelected = categoryState.selectedIds.contains(category.id),
                onClick = onClick
            )
        }
    }
}

/**
 * Draws one category as a button with its emoji above its name. Selection only swaps colors: the
 * container is pbdgreen_04 and the name bg_02 when selected, and bg_03 and gray_02 otherwise. The
 * button's content color is transparent, so both texts set their own colors, and the emoji is
 * always black.
 */
@Composable
fun CategoryItem(modifier: Modifier = Modifier, category: OnboardingCategory, isSelected: Boolean, onClick: (OnboardingCategory) -> Unit) {
    val containerColor = if (isSelected) {
        colorResource(R.color.pbdgreen_04)
    } else {
        colorResource(R.color.bg_03)
    }
    val colors = ButtonDefaults.buttonColors(
        containerColor = containerColor,
        contentColor = Color.Transparent
    )
    val shape = AutoCircleShape()
    // 12 dp of inner padding on every side replaces the button's default content padding.
    val contentPadding = PaddingValues(12.dp)
    Button(
        modifier = modifier,
        onClick = { onClick(category) },
        shape = shape,
        colors = colors,
        contentPadding = contentPadding
    ) {
        // Button content is laid out in a row, so CenterVertically centers this column vertically.
        // Each text then centers itself horizontally even though the column aligns to Start.
        Column(
            modifier = Modifier.fillMaxWidth().align(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = category.emoji, modifier = Modifier.wrapContentWidth().align(Alignment.CenterHorizontally), color = Color.Black, fontSize = 24.sp, fontWeight = FontWeight.Medium)
            // The name fills the cell width and is center-aligned, and it has no line limit, so a
            // long name wraps inside the column width instead of widening the cell.
            Text(text = category.name, modifier = Modifier.fillMaxWidth().align(Alignment.CenterHorizontally).padding(0.dp, 4.dp, 0.dp, 0.dp), color = if (isSelected) colorResource(R.color.bg_02) else colorResource(R.color.gray_02), fontSize = 12.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
        }
    }
}

// One MBTI personality tile: emoji above the personality name.
@Composable
fun MbtiItem(planet: Planet, isSelected: Boolean, modifier: Modifier, onClick: (Planet) -> Unit) {
    // The container is bg_03 only while selected and transparent otherwise, so unselected tiles
    // have no background. Content padding is zero, so the texts set their own spacing.
    Button(
        onClick = {
            onClick(planet)
        },
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (isSelected) colorResource(R.color.bg_03) else Color.Transparent,
            contentColor = Color.Transparent,
        ),
        contentPadding = PaddingValues(0.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null emoji is shown as an empty string instead of being skipped.
            Text(
                text = planet.emoji ?: "",
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(top = 12.dp)
                    .align(Alignment.CenterHorizontally),
                color = Color.Black,
                fontSize = 32.sp,
                fontWeight = FontWeight.Medium
            )

            // The padding comes after the alignment and adds 8 dp above the name and 16 dp below
            // it.
            Text(
                text = planet.personality,
                modifier = Modifier
                    .wrapContentWidth()
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 8.dp, bottom = 16.dp),
                color = colorResource(R.color.gray_02),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

// Grid of MBTI personalities, four per row.
@Composable
fun MbtiPage(
    model: OnboardingViewModel,
    uiState: OnboardingUiState,
    mbtiState: MbtiState,
    onClick: (Planet) -> Unit
) {
    // The grid has 24 dp of padding on every side.
    LazyVerticalGrid(
        columns = GridCells.Fixed(4), modifier = Modifier.padding(24.dp)
    ) {
        // The options are fetched once per run of this content lambda and then indexed by position
        // below.
        val planets = mbtiState.options()

        // Items are addressed by index. With N options the grid has ceil(N / 4) rows, so 10
        // options give three rows with two tiles in the last.
        this.items(
            count = planets.size
        ) {
            MbtiItem(
                planet = planets[it],
                isSelected = planets[it] == mbtiState.selected,
                modifier = Modifier
                    .padding(3.dp)
                    .aspectRatio(1f),
                onClick = onClick
            )
        }
    }
}

// The personality intro page, with its bio, the top-profile row,
// and the most-compatible and good-chemistry sections.
@Composable
fun PersonalityIntroPage(data: PersonalityIntroData) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Set from each text layout. It is true while the bio is cut off at its line limit, and
        // that shows the ...more overlay.
        val showMore = remember { mutableStateOf(false) }
        // Starts at three lines. A tap raises it to Int.MAX_VALUE, and no code shown lowers it
        // again, so the bio stays expanded while this composition lives.
        val bioMaxLine = remember { mutableIntStateOf(3) }
        // description
        Box(
            modifier = Modifier.padding(top = 8.dp), contentAlignment = Alignment.TopStart
        ) {
            // animateContentSize animates the height change when a tap lifts the line limit.
            Text(
                text = data.description,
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
            if (showMore.value) {
                // The overlay reads "..." followed by the localized more word. The span from index
                // 3 to the end covers just that word and is recolored gray_04, while the three
                // dots keep gray_02.
                val moreText = buildAnnotatedString {
                    append("...")
                    append(stringResource(WordingR.string.more))
                    addStyle(
                        style = SpanStyle(
                            color = colorResource(R.color.gray_04),
                        ), start = 3, end = length
                    )
                }
                // Aligned to the bottom end of the box and painted with content_bg, so it covers
                // the end of the last visible bio line.
                Text(
                    text = moreText,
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
                WordingR.string.onboarding_personality_profiles_title,
                data.profiles.firstOrNull()?.mbti() ?: ""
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
        // The title above takes its type from the first profile's mbti() and falls back to an
        // empty string.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // At most four profiles are shown. Each gets weight 1f, so the columns share the row
            // width after the 12dp gaps. With four entries that is three gaps, 36dp in total.
            // With no profiles the row stays empty and the title above names no type.
            data.profiles.take(4).forEach {
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(top = 8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A missing cover URL is passed as an empty string instead of skipping the
                    // image, so the 48 dp slot stays in place.
                    RemoteImages.RemoteImage(
                        it.coverUrl() ?: "",
                        Modifier
                            .size(48.dp)
                            .align(Alignment.CenterHorizontally),
                    )
                    // Uses the localized i18n value when present and the plain name otherwise.
                    // With maxLines 2 at a 19.6 sp line height, two lines need 39.2 sp. The 40 dp
                    // minimum height therefore keeps one-line and two-line names the same height
                    // at default font scale, so the type labels below line up.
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

                    // A null type shows as empty text.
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
        // Padding before the background adds 24 dp of space above the card. Padding after it
        // insets the content 12 dp inside the rounded bg_03 card.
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
            // Unlike the profile row, this list is not capped. Every entry gets weight 1f, so
            // three entries each take a third of the card width and a single entry takes all of
            // it. An empty list leaves only the title and 16 dp of padding.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                data.mostCompatibles.forEach {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // A null emoji shows as empty text, leaving the large line in place.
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
                        // The relation type goes under the name in gray_03 and is cut to one line.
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
            // Same layout as the most-compatible row, also uncapped and equally weighted, but with
            // smaller text: 32 sp emoji and 14 sp names.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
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
                        // The relation label here is 12 sp, against 14 sp in the card above.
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

/**
 * Returns the Boolean held in a MutableState. A read inside a composition or a snapshot observer
 * registers the state, so that reader is updated when writeBoolean changes it.
 */
fun readBoolean(state: MutableState<Boolean>) = state.value

/**
 * Replaces the held value through the snapshot system, so composables that read this state
 * recompose. Under the structural-equality policy that mutableStateOf uses by default, writing an
 * equal value causes no change.
 */
fun writeBoolean(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Int counterpart of readBoolean. It reads intValue, so the value is not boxed.
 */
fun readInt(state: MutableIntState) = state.intValue

/**
 * Int counterpart of writeBoolean. It sets intValue directly.
 */
fun writeInt(state: MutableIntState, value: Int) {
    state.intValue = value
}

/**
 * Shows one subcategory as a cover image filling a square-cornered button, and a tap hands the
 * subcategory to onClick. When selected, the image drops to half opacity and a 56 dp translucent
 * circle with a 24 dp check icon sits at its center. The common_placeholder_color background is
 * set on the modifier passed to the button, so it shows through the transparent button behind the
 * image.
 */
@Composable
fun SubcategoryItem(
    modifier: Modifier = Modifier,
    subcategory: Subcategory,
    isSelected: Boolean,
    onClick: (Subcategory) -> Unit,
) {
    // Zero corner radius and transparent colors leave only the image and the modifier's background
    // visible.
    Button(
        onClick = { onClick(subcategory) },
        shape = RoundedCornerShape(0f),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = Color.Transparent,
        ),
        contentPadding = PaddingValues(0.dp),
        modifier = modifier.background(colorResource(R.color.common_placeholder_color)),

        ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterVertically),
            contentAlignment = Alignment.TopStart
        ) {
            // The arguments in order are the cover URL as the model, the name as the content
            // description, the modifier, and a bg_03 color painter as the placeholder. Crop scales
            // the image to cover the whole cell and cuts off what overflows.
            AsyncImage(
                subcategory.coverUrl(),
                subcategory.name,
                Modifier
                    .fillMaxSize()
                    .alpha(if (isSelected) .5f else 1f),
                ColorPainter(colorResource(R.color.bg_03)),
                contentScale = ContentScale.Crop
            )

            if (isSelected) {
                // Resolved during composition because colorResource is composable and cannot be
                // called inside the drawBehind lambda. The lambda captures this copy at 90 percent
                // alpha.
                val scrimColor = colorResource(R.color.bg_02)
                    .copy(alpha = .9f)
                Box(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(56.dp)
                        .drawBehind {
                            // With no radius given, drawCircle uses half the smaller side and the
                            // box center, giving a 56 dp circle that fills the box.
                            drawCircle(scrimColor)
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    Icon(
                        ImageVector.vectorResource(R.drawable.ic_chekced),
                        "checked",
                        modifier = Modifier
                            .size(24.dp)
                            .align(Alignment.Center),
                        tint = colorResource(R.color.pbdgreen_04)
                    )
                }
            }
        }
    }
}

/**
 * Lays out subcategoryState.subcategories() three per row and asks subcategoryState.isSelected for
 * each one. A tap is forwarded to onClick, so the check mark changes only when the caller updates
 * the state. The cell size gives a 2:3 ratio, since 163.5 / 109 = 1.5.
 */
@Composable
fun SubcategoryPage(
    model: OnboardingViewModel,
    uiState: OnboardingUiState,
    subcategoryState: SubcategoryState,
    onClick: (Subcategory) -> Unit,
) {

    // The grid has 24 dp of padding on every side.
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.padding(24.dp)
    ) {

        val subcategories = subcategoryState.subcategories()

        items(subcategories) { subcategory ->

            val isSelected = subcategoryState.isSelected(subcategory)

            // Cells are fixed at 109 × 163.5 dp.
            SubcategoryItem(
                modifier = Modifier.size(width = 109.dp, height = 163.5.dp),
                subcategory = subcategory,
                isSelected = isSelected,
                onClick = onClick
            )
        }
    }
}

/**
 * Plays uri in a platform VideoView embedded through AndroidView and keeps the screen on. Playback
 * follows the given lifecycle: it starts on ON_RESUME, pauses and rewinds on ON_PAUSE, and replays
 * after each completion only while the lifecycle is at least RESUMED. When the composable leaves
 * the composition, the video is rewound and playback stops. Nothing in the factory calls start(),
 * so the first playback comes from an ON_RESUME event.
 */
@Composable
fun VideoPlayer(
    modifier: Modifier,
    uri: Uri,
    lifecycle: Lifecycle,
) {
    val context = LocalContext.current
    // remember keeps one VideoView per composition instance, so the factory and the dispose
    // handler act on the same view across recompositions.
    val videoView by remember { mutableStateOf(VideoView(context)) }
    Box(
        modifier = modifier,
    ) {
        // The factory configures the view once, when the AndroidView is first created. There is no
        // update block, so a later uri or lifecycle passed in is not applied to this view.
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = {
                videoView.apply {
                    keepScreenOn = true
                    setVideoURI(uri)

                    setOnPreparedListener { mediaPlayer ->
                        // Scale video view inside the container
                        val videoRatio = mediaPlayer.videoWidth.toFloat() / mediaPlayer.videoHeight
                        val screenRatio = width.toFloat() / height
                        // scale compares the shape of the video with the shape of the view. A 1920
                        // × 1080 video (ratio about 1.78) in a 1080 × 1920 view (0.5625) gives a
                        // scale of about 3.16, so the view is stretched that much horizontally. A
                        // 1080 × 1920 video in a 1000 × 1000 view gives 0.5625, so scaleY becomes
                        // about 1.78. Only one axis is scaled in either case.
                        val scale = videoRatio / screenRatio
                        if (scale >= 1f) {
                            scaleX = scale
                        } else {
                            scaleY = 1f / scale
                        }
                    }

                    setOnCompletionListener { mediaPlayer ->
                        // Loop the video only while the screen is in the foreground
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                            // A failed restart is logged through logError instead of propagating
                            // out of the listener.
                            runCatching {
                                start()
                            }.exceptionOrNull()?.also { throwable ->
                                throwable.logError()
                            }
                        }
                    }

                    // Registered inside the factory, so it is set up once per created view.
                    // ON_RESUME and ON_PAUSE are the only events handled.
                    lifecycle.observeEvents { event ->
                        when (event) {
                            Lifecycle.Event.ON_RESUME -> {
                                runCatching {
                                    start()
                                }.exceptionOrNull()?.also { throwable ->
                                    throwable.logError()
                                }
                            }

                            // Pausing also seeks to 0, so returning to the screen starts the video
                            // from the beginning rather than where it stopped.
                            Lifecycle.Event.ON_PAUSE -> {
                                runCatching {
                                    pause()
                                    seekTo(0)
                                }.exceptionOrNull()?.also { throwable ->
                                    throwable.logError()
                                }
                            }

                            else -> {}
                        }
                    }
                }
            },
        )

        // Keyed on Unit, so the dispose block runs only when VideoPlayer leaves the composition,
        // not on recomposition.
        DisposableEffect(Unit) {
            onDispose {
                // Rewinds before stopping. After stopPlayback, the view needs setVideoURI again
                // before it can play.
                videoView.seekTo(0)
                videoView.stopPlayback()
            }
        }
    }
}
