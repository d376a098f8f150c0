/*
 * Draws one coin pack cell of a lazy grid: `invoke` picks the pack at the given index, shows it in
 * a bordered card and overlays a corner badge chosen by the pack's type string. Availability comes
 * from `free` and dims the whole cell, card and badge together. Clicks go to `onPackClick`. For
 * "shortVideo" packs, the cell also reads the shared `isAdPackClick` flag and the `adLoadState`
 * flow to overlay a spinner while an ad is loading.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.flow.StateFlow
import pdb.app.base.R
import pdb.app.repo.coin.CoinPack
import pdb.app.wording.R as WordingR

/**
 * Holds the data and callbacks every cell needs, so the grid's item content can be this object
 * called with an index.
 */
class CoinPackGridItem(
    private val items: List<CoinPack>,
    private val adLoadState: StateFlow<AdLoadState>,
    private val onPackClick: (CoinPack) -> Unit,
    private val isAdPackClick: MutableState<Boolean>,
    private val state: CoinsEngageState,
) {
    @Composable
    operator fun invoke(
        itemsScope: LazyGridItemScope,
        index: Int
    ) {
        // The index must lie within `items`; any other value throws.
        val pack = items[index]
        // A null `free` counts as unlimited, so the pack stays available. Only zero or a negative
        // count dims it: `free = 0` gives alpha 0.5, while `free = null` or `free = 3` gives 1.
        val isAvailable = (pack.free ?: Int.MAX_VALUE) > 0
        val alpha = if (isAvailable) 1f else 0.5f

        // The alpha sits on the outer Box, so a dimmed pack fades its badge as well as its card.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .alpha(alpha),
            contentAlignment = Alignment.TopStart,
        ) {
            // The click is forwarded even when the pack is dimmed; any availability check happens
            // in the callback.
            Card(
                onClick = { onPackClick(pack) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(6.dp),
                shape = RoundedCornerShape(8.dp),
                colors = CardDefaults.cardColors(containerColor = Color.Transparent),
                border = BorderStroke(1.dp, colorResource(R.color.gray_06)),
            ) {
                CoinPackContent(pack, state = state)
            }
            // Types not listed here get no badge.
            when (pack.type) {
                "inviteFriends" -> {
                    val minValue = pack.min ?: 0
                    val maxValue = pack.max ?: 0
                    // Example: min 2, max 5 gives the progress badge "2/5". With min 5 and max 5,
                    // the else branch shows the "1" badge. A null or zero max shows nothing.
                    if (maxValue > minValue && maxValue > 0) {
                        Text(
                            text = "$minValue/$maxValue",
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .background(colorResource(R.color.content_bg))
                                .border(
                                    1.dp,
                                    colorResource(R.color.pbdgreen_04),
                                    RoundedCornerShape(4.dp)
                                )
                                .padding(horizontal = 6.dp, vertical = 3.dp),
                            color = colorResource(R.color.pbdgreen_04),
                            fontSize = 10.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    } else if (maxValue > 0) {
                        // Draws a small pill, at least 18 by 18 dp, in the notification color with
                        // the fixed text "1".
                        Text(
                            text = "1",
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .requiredSizeIn(minWidth = 18.dp, minHeight = 18.dp)
                                .clip(RoundedCornerShape(9.dp))
                                .align(Alignment.Center)
                                .background(colorResource(R.color.sematic_notification))
                                .padding(horizontal = 6.dp, vertical = 2.dp),
                            color = colorResource(R.color.white),
                            fontSize = 10.sp,
                            fontWeight = FontWeight.SemiBold,
                            letterSpacing = 0.3.sp,
                            textAlign = TextAlign.Center,
                            lineHeight = 14.sp,
                        )
                    }
                }

                "goPremium", "tiktok" -> {
                    // These types always show the "Free" badge, whatever their `free` count.
                    Text(
                        text = stringResource(WordingR.string.common_free),
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .clip(RoundedCornerShape(4.dp))
                            .background(colorResource(R.color.pbdgreen_01))
                            .padding(horizontal = 6.dp, vertical = 3.dp),
                        color = colorResource(R.color.pbdgreen_04),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }

                "shortVideo" -> {
                    // Here a null `free` counts as 0, so no badge appears. This differs from the
                    // availability check above, where null meant available.
                    if ((pack.free ?: 0) > 0) {
                        Text(
                            text = stringResource(WordingR.string.common_free),
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .clip(RoundedCornerShape(4.dp))
                                .background(colorResource(R.color.pbdgreen_01))
                                .padding(horizontal = 6.dp, vertical = 3.dp),
                            color = colorResource(R.color.pbdgreen_04),
                            fontSize = 10.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                    // The spinner is only considered once the shared click flag says an ad pack
                    // was tapped.
                    if (isAdPackClicked(isAdPackClick)) {
                        // The flow is collected only while this branch is composed. A state change
                        // to LOADING recomposes the cell and shows the centered spinner.
                        if (adLoadState.collectAsState().value == AdLoadState.LOADING) {
                            LoadingIndicator(
                                modifier = Modifier.align(Alignment.Center),
                                color = colorResource(R.color.pbdgreen_04),
                            )
                        }
                    }
                }

                else -> {}
            }
        }
    }
}
