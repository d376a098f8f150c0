/*
 * Renders a group-member management screen in Jetpack Compose: a top bar with close and optional
 * submit actions, a strip of selected avatars, a search field, a load-state view and a paged
 * member list. ManagerGroupMemberScreen holds no selection or list data of its own. Every tap,
 * query and paging signal goes out through a callback, and the caller must pass the updated lists
 * and ids back in for the screen to change. MemberListItem draws one list row, and the screen
 * decides whether that row shows a checkbox and what tapping it does.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CusTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import pdb.app.base.R

/**
 * The caller owns all data here: selectedMembers feeds the avatar strip, listMembers the main
 * list, and selectedIds the check marks, and these three are not checked against each other. The
 * only state the screen keeps itself is the search text and the list scroll position. A null
 * listMembers removes the list and its paging effect entirely, while a null selectedMembers hides
 * the strip.
 */
@Composable
fun ManagerGroupMemberScreen(
    title: String,
    rightActionText: String?,
    rightActionEnable: Boolean,
    selectedMembers: List<GroupMember>? = null,
    listMembers: List<GroupMember>? = null,
    selectedIds: Set<String>? = null,
    initLoadState: AdLoadState? = AdLoadState.NONE,
    showCheckUI: Boolean = true,
    onRequestSelected: (GroupMember) -> Unit,
    onRequestRemoveSelected: (GroupMember) -> Unit,
    onRequestQuery: (String) -> Unit,
    onRequestSubmit: () -> Unit,
    onRequestFinish: () -> Unit,
    onRequestLoadMore: () -> Unit,
    onErrorClick: (() -> Unit)? = null
) {

    // Only the top inset from the scaffold is applied to the content column, and the bottom bar is
    // empty.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            AppTopBar(
                Modifier.fillMaxWidth(),
                // Title
                {
                    // The title is centred in the bar whatever the side slots contain.
                    AppTopBarTitle(Modifier.align(Alignment.Center), title)
                },
                // Left Close Button
                {
                    // requiredSizeIn keeps the close icon at least 44 by 44 dp, so the tap target
                    // stays that size even if the icon draws smaller.
                    AppTopBarCloseIcon(
                        Modifier
                            .clickable { onRequestFinish() }
                            .align(Alignment.CenterStart)
                            .requiredSizeIn(minWidth = 44.dp, minHeight = 44.dp)
                    )
                },
                // Right Button (optional)
                {
                    // A null rightActionText removes the submit pill altogether. A non-null text
                    // with rightActionEnable false still shows the pill at 0.3 alpha, but its
                    // clicks are disabled.
                    if (rightActionText != null) {
                        // The background is drawn before the inner padding, so the 10 by 5 dp
                        // padding sits inside the rounded pill. RoundedCornerShape(50) is a 50
                        // percent corner radius, which makes a capsule.
                        Box(modifier = Modifier
                            .padding(end = 16.dp)
                            .requiredSizeIn(minHeight = 28.dp)
                            .background(
                                color = colorResource(id = R.color.pbdgreen_04).copy(
                                    alpha = if (rightActionEnable) 1.0f else 0.3f
                                ),
                                shape = RoundedCornerShape(50)
                            )
                            .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp)
                            .clickable(enabled = rightActionEnable) { onRequestSubmit() }
                            .align(Alignment.CenterEnd)) {
                            // The label uses the content background colour, so it shows against
                            // the green pill.
                            Text(
                                text = rightActionText,
                                style = TextStyle(
                                    fontSize = 12.sp,
                                    lineHeight = 16.8.sp,
                                    fontWeight = FontWeight.Normal,
                                    color = colorResource(R.color.content_bg),
                                    letterSpacing = 0.36.sp,
                                ),
                            )
                        }
                    }
                }
            )
        },
        bottomBar = {},
        containerColor = colorResource(R.color.content_bg)
    ) { inner ->
        Column(
            modifier = Modifier
                .padding(top = inner.calculateTopPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Selected members horizontal list (when has selection)
            AnimatedVisibility(visible = !selectedMembers.isNullOrEmpty()) {
                // This repeats the null check because the visibility condition does not smart-cast
                // inside the content lambda. When the list is null, the block emits nothing.
                if (selectedMembers != null) {
                    LazyRow(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.Start),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Tapping an avatar only reports that member to onRequestRemoveSelected.
                        // The avatar disappears only after the caller passes a new
                        // selectedMembers.
                        items(selectedMembers) { m ->
                            AsyncImage(
                                model = m.cover,
                                contentDescription = "user Cover",
                                modifier = Modifier
                                    .clickable { onRequestRemoveSelected(m) }
                                    .width(48.dp)
                                    .height(48.dp)
                                    .clip(RoundedCornerShape(50)),
                                placeholder = ColorPainter(color = colorResource(R.color.common_placeholder_color)),
                                error = ColorPainter(color = colorResource(R.color.common_placeholder_color))
                            )
                        }
                        // The footer spacer is the last item after the avatars.
                        item { ListFooterSpacer() }
                    }
                }
            }
            // Search bar
            var searchText by remember { mutableStateOf(value = TextFieldValue("")) }
            // The search box is left out only when the state is EMPTY. searchText is remembered
            // before this check, so typed text survives while the box is hidden and reappears when
            // the state changes.
            if (initLoadState != AdLoadState.EMPTY) {
                Box(
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 38.dp)
                ) {
                    // Each edit stores the full TextFieldValue, which keeps the cursor and
                    // selection, and passes only the trimmed text on. For example, "  ann " is
                    // reported as "ann". A query is sent on every change, and nothing here delays
                    // or merges queries.
                    CusTextField(
                        value = searchText,
                        onValueChange = {
                            searchText = it
                            onRequestQuery(it.text.trim())
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .defaultMinSize(minWidth = 38.dp),
                        textStyle = LocalTextStyle.current.copy(
                            color = colorResource(R.color.gray_02),
                            fontSize = 17.sp
                        ),
                        cursorBrush = SolidColor(colorResource(R.color.pbdgreen_04)),
                        placeholder = { Text(text = "Search") },
                        leadingIcon = { Icon(imageVector = Icons.Default.Search, contentDescription = null) },
                        shape = RoundedCornerShape(10.dp),
                        colors = TextFieldDefaults.colors(
                            focusedTextColor = colorResource(R.color.gray_02),
                            focusedContainerColor = colorResource(R.color.sematic_search),
                            unfocusedContainerColor = colorResource(R.color.sematic_search),
                            cursorColor = colorResource(R.color.pbdgreen_04),
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent
                        )
                    )
                }
            }
            // Load state view
            LoadStateView(
                Modifier
                    .align(alignment = Alignment.CenterHorizontally)
                    .fillMaxWidth(),
                initLoadState
            ) { onErrorClick?.invoke() }
            // Members list
            listMembers?.let { list ->
                val listState = rememberLazyListState()
                // listState is remembered inside listMembers?.let, so if listMembers becomes null
                // and later returns, the list starts again from the top with a fresh state.
                LazyColumn(
                    state = listState
                ) {
                    // The check state comes from the selectedIds lookup, so a member missing from
                    // the ids, or any member when selectedIds is null, shows unchecked.
                    items(list) { member ->
                        // 应该从 selectedIds 进行筛选，而不是列表本身
                        val checked = selectedIds?.contains(member.id) == true
                        // Passing null when showCheckUI is false hides the checkbox. Both the row
                        // click and the checkbox call onRequestSelected with the member and ignore
                        // the Boolean, so the caller decides whether a tap selects or deselects.
                        MemberListItem(
                            if (showCheckUI) checked else null,
                            member,
                            modifier = Modifier.clickable { onRequestSelected(member) }
                        ) { onRequestSelected(member) }
                    }
                    // The footer is also counted in totalItemsCount, so the remaining-item count
                    // below includes it.
                    item { ListFooterSpacer() }
                }
                // Ask for more whenever the number of items below the visible ones changes
                LaunchedEffect(listState) {
                    // This computes how many items lie past the last visible one. For example, 20
                    // members plus the footer give 21 items; with first index 5 and 10 visible, 21
                    // - (5 + 10) = 6. It emits on start and whenever that number changes, in
                    // either scroll direction, so onRequestLoadMore is called on upward scrolls
                    // and on list growth too, not only near the end. collectLatest only cancels
                    // the callback while it is suspended, and a plain lambda call never suspends.
                    snapshotFlow { listState.layoutInfo.totalItemsCount - (listState.firstVisibleItemIndex + listState.layoutInfo.visibleItemsInfo.size) }
                        .distinctUntilChanged()
                        .collectLatest { onRequestLoadMore() }
                }
            }

        }

    }
}

/**
 * A null isChecked hides the checkbox, while true or false shows it in that state.
 * onCheckedChanged receives whatever Boolean CheckboxIcon reports.
 */
@Composable
fun MemberListItem(
    isChecked: Boolean?,
    member: GroupMember,
    modifier: Modifier = Modifier,
    onCheckedChanged: ((Boolean) -> Unit)? = null
){
    // The caller's modifier is applied first, so a clickable passed in covers the whole row,
    // including its 16 and 12 dp padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.Start), // 间距 16
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Check Icon
        isChecked?.let { checked ->
            CheckboxIcon(
                checked,
                colorResource(id = R.color.pbdgreen_04),
                colorResource(id = R.color.content_bg),
                { onCheckedChanged?.invoke(it) },
                Modifier
                    .align(Alignment.CenterVertically)
                    .size(20.dp)
            )
        }
        // Avatar Cover
        AsyncImage(
            model = member.cover,
            contentDescription = "user Cover",
            modifier = Modifier
                .width(48.dp)
                .height(48.dp)
                .clip(RoundedCornerShape(50))
                .align(Alignment.CenterVertically),
            placeholder = ColorPainter(color = colorResource(R.color.common_placeholder_color)),
            error = ColorPainter(color = colorResource(R.color.common_placeholder_color))
        )
        // Name & MBTI
        Column(
            modifier = Modifier.align(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Long names are cut to one line with an ellipsis, so every row has the same name
            // height.
            Text(
                text = member.name,
                style = TextStyle(
                    fontSize = 16.sp,
                    lineHeight = 22.4.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = colorResource(R.color.gray_02),
                    letterSpacing = 0.48.sp,
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The second line appears only when mbti is non-null. An empty string still adds the 4
            // dp top padding and an empty line.
            member.mbti?.let { mbti ->
                Text(
                    modifier = Modifier.padding(top = 4.dp),
                    text = mbti,
                    style = TextStyle(
                        fontSize = 12.sp,
                        lineHeight = 16.8.sp,
                        fontWeight = FontWeight.Normal,
                        color = colorResource(R.color.gray_04),
                        letterSpacing = 0.24.sp,
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }

    }
}
