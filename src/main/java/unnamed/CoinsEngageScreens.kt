/*
 * Builds the coins screens in Jetpack Compose: a round check mark, a page with the balance, an
 * intro text whose braced words become tappable links, a horizontal daily check-in strip and a
 * three-column grid of coin packs and purchase products, plus a scaffold that hosts these in a
 * NavHost. The scaffold collects engage and purchase state from the view models and hands them,
 * with the ad load state and tap callbacks, to the nav graph content. On the page, every user
 * action leaves through a callback; the page never changes the view model itself. The page and the
 * pack grid cells share two pieces of state: a flag recording that the ad pack was tapped and a
 * flow carrying the ad load state.
 */
package unnamed

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import coil.compose.AsyncImage
import kotlinx.coroutines.launch
import pdb.app.base.R
import pdb.app.base.router.Router
import kotlinx.coroutines.flow.MutableStateFlow
import pdb.app.fundation.coin.CoinPurchaseViewModel
import pdb.app.repo.coin.CoinPack
import pdb.app.repo.coin.CoinProduct as Product
import pdb.app.user.balance.BalanceManagerViewModel
import pdb.app.user.coins.CoinsEngageViewModel

/**
 * Draws a 48dp circle whose fill color reflects isCheck; the check icon is centered explicitly, so
 * the box's TopStart alignment does not affect it.
 */
@Composable
fun CheckBox(isCheck: Boolean, modifier: Modifier = Modifier) {
    val bgColor = when (isCheck) {
        true -> colorResource(id = R.color.pbdgreen_04)
        false -> colorResource(id = R.color.gray_06)
    }
    Box(
        modifier = modifier
            .size(48.dp)
            .clip(RoundedCornerShape(50))
            .background(bgColor),
        contentAlignment = Alignment.TopStart
    ) {
        // Unchecked circles stay empty, with no icon drawn on the gray fill.
        if (isCheck) {
            Icon(
                imageVector = ImageVector.vectorResource(id = pdb.app.user.R.drawable.ic_premium_check),
                contentDescription = "",
                modifier = Modifier.align(Alignment.Center),
                tint = colorResource(id = R.color.content_bg)
            )
        }
    }
}

/**
 * Lays out the coin page top to bottom: balance row, intro text, check-in strip, then the pack and
 * product grid. It reads all data from state, coinPurchaseState and adLoadState, and reports
 * syncs, check-ins and taps through the callbacks without changing any of them.
 */
@Composable
fun CoinsCheckInPage(
    state: CoinsEngageState,
    coinPurchaseState: CoinPurchaseState?,
    adLoadState: AdLoadState,
    onSyncCoinRequest: () -> Unit,
    toTransactionClick: () -> Unit,
    onRequestCheckIn: () -> Unit,
    onPackClick: (CoinPack) -> Unit,
    onProductClick: ((Product) -> Unit)? = null,
) {
    Column(
        Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.content_bg)),
        Arrangement.Top,
        Alignment.Start
    ) {
        // balance
        Text(
            text = stringResource(id = pdb.app.wording.R.string.balance),
            modifier = Modifier.padding(16.dp),
            color = colorResource(id = R.color.gray_01),
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold
        )
        // The remembered state object is reused while its value is overwritten with
        // state.balance() on every recomposition. As a result, AnimatedContent sees a new target
        // whenever the balance changes, for example 120 to 150, and animates between the two
        // counts.
        var coinCount by remember { mutableIntStateOf(state.balance()) }
        coinCount = state.balance()
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
        ) {
            // Survives recomposition and starts at 0 degrees; its current value drives the rotate
            // modifier of the sync icon below.
            val refreshRotate = remember { Animatable(0f) }
            AsyncImage(
                model = state.coinImage(),
                contentDescription = "coin",
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .requiredSize(48.dp))
            // The scope is bound to this composition, so a running spin is cancelled when the page
            // leaves the screen.
            val coroutineScope = rememberCoroutineScope()
            Row(
                Modifier
                    .align(Alignment.CenterVertically)
                    .clickable {
                        // The sync request goes out first and the spin is launched without
                        // waiting, so the request never depends on the animation finishing.
                        onSyncCoinRequest()
                        coroutineScope.launch { refreshRotate.spinRefresh() }
                    }
                    .weight(weight = 1f),
                Arrangement.Start,
                Alignment.Top) {
                // Runs CountTransitionSpec each time coinCount changes; the content lambda
                // receives the target count.
                AnimatedContent(
                    targetState = coinCount,
                    modifier = Modifier,
                    transitionSpec = CountTransitionSpec,
                    label = "",
                    content = CoinsEngageComposables.instance.balanceContent()
                )
                Icon(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(horizontal = 4.dp)
                        .rotate(refreshRotate.value)
                        .requiredSize(24.dp),
                    imageVector = ImageVector.vectorResource(id = pdb.app.base.R.drawable.ic_sync),
                    contentDescription = "sync coin",
                    tint = colorResource(id = R.color.gray_04)
                )
            }
            // Only this label opens transactions; the arrow icon next to it has no click handler.
            Text(
                text = stringResource(id = pdb.app.wording.R.string.transactions),
                modifier = Modifier
                    .clickable { toTransactionClick() }
                    .align(Alignment.CenterVertically)
                    .padding(vertical = 12.dp),
                color = colorResource(id = R.color.gray_04),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
            Icon(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .requiredSize(24.dp),
                imageVector = ImageVector.vectorResource(id = pdb.app.base.R.drawable.ic_arrow_16),
                contentDescription = "sync coin",
                tint = colorResource(id = R.color.gray_04)
            )
        }
        // intro to coin
        val introString = stringResource(id = pdb.app.wording.R.string.coin_intriduce)
        // remember has no key here, so the string is built from the first introString read and
        // reused on later recompositions.
        val coinIntroduce = remember {
            buildAnnotatedString {
                // Matches brace pairs with no nested braces. For "Earn {coins} daily" the match
                // "{coins}" has range 5..11. Each brace becomes exactly one space, so offsets stay
                // unchanged. The style then covers start 6 to exclusive end 11, which is "coins".
                val matches = Regex("\\{([^{}]+)\\}").findAll(introString)
                // braces are replaced by spaces, so the highlighted word sits between them
                append(Regex("[{}]").replace(introString, " "))
                matches.forEach { match ->
                    addStyle(
                        SpanStyle(
                            color = Color(resolveColor(AppContextProvider.appContext(), R.color.premium_main)),
                            fontWeight = FontWeight.SemiBold
                        ),
                        start = match.range.first + 1,
                        end = match.range.last
                    )
                    // The tag and annotation are the braced text itself, for example "{coins}".
                    // onClick only checks that an annotation exists, so every highlighted word
                    // leads to the same destination.
                    addStringAnnotation(
                        tag = match.value,
                        annotation = match.value,
                        start = match.range.first + 1,
                        end = match.range.last
                    )
                }
            }
        }
        // A tap offset is matched against the annotation ranges. A tap inside any highlighted word
        // calls Router.tryRoute with one fixed address; taps on plain text do nothing.
        ClickableText(
            text = coinIntroduce,
            modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 4.dp),
            style = TextStyle(
                color = colorResource(id = R.color.gray_04),
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                letterSpacing = 0.24.sp,
                lineHeight = 16.8.sp
            ),
            onClick = { offset: Int ->
                val annotation = coinIntroduce.getStringAnnotations(offset, offset).firstOrNull()
                if (annotation != null) {
                    Router.tryRoute("https://wiki.coins.example/books/dictionary-faq/page/award")
                }
            }
        )

        // free daily check-in
        Text(
            text = stringResource(id = pdb.app.wording.R.string.coin_free_daily),
            modifier = Modifier.padding(start = 16.dp, top = 32.dp),
            color = colorResource(id = R.color.gray_01),
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold
        )

        // The list holds a head item, then one item per check-in result, then a tail item, so
        // result i sits at list index i + 1.
        val checkInListState = rememberLazyListState()
        LazyRow(
            Modifier,
            state = checkInListState,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // first item
            item(content = CoinsEngageComposables.instance.checkInHeadItem())

            // middle items
            val results = state.checkInData().results
            // Each cell gets the whole results list plus its index, not only its own entry.
            items(results.size) { index ->
               CheckInItemContent(
                   items = results,
                   state = state,
                   onRequestCheckIn = onRequestCheckIn,
                   index = index
               )
            }

            // last item
            item(content = CoinsEngageComposables.instance.checkInTailItem())
        }
        // indexOfFirst gives -1 when every result is collected or the list is empty; scrollIndex
        // clamps that to 0.
        val uncollectedIndex = state.checkInData().results.indexOfFirst { it.status != "collected" }
        val scrollIndex = maxOf(uncollectedIndex, 0)
        // Because the key is constant, the scroll runs once per entry into composition and later
        // check-in data changes do not scroll again. The target is a list index: with results 0
        // and 1 collected, the list scrolls to item 2, which is result 1, and result 2 comes right
        // after it.
        LaunchedEffect(key1 = "checkInScroll") {
            checkInListState.animateScrollToItem(scrollIndex)
        }

        // pack grid
        Text(
            text = stringResource(id = pdb.app.wording.R.string.coin_packs),
            modifier = Modifier.padding(start = 16.dp, top = 32.dp),
            color = colorResource(id = R.color.gray_01),
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold
        )

        // The same state object is handed to the grid cells. This page only sets it to true.
        val isAdPackClickState = remember { mutableStateOf(false) }
        var isAdPackClick by isAdPackClickState
        // Taps are blocked only while the VIDEO_4 ad is loading and the user has tapped the ad
        // pack. A load of that ad started some other way does not block taps.
        val isLoading = adLoadState is AdLoadState.Loading && adLoadState.adKey == Ad.VIDEO_4
                && isAdPackClick
        // The grid cells read the ad state as a flow; a load of the VIDEO_4 ad shows as LOADING.
        val packAdState = remember { MutableStateFlow<AdLoadState>(AdLoadState.NONE) }
        // This is written on every recomposition into the remembered flow, so collecting cells
        // keep one flow instance and see each update. A Loading state for any other ad key passes
        // through unchanged.
        packAdState.value = if (adLoadState is AdLoadState.Loading && adLoadState.adKey == Ad.VIDEO_4) AdLoadState.LOADING else adLoadState
        // Packs fill the first cells and products follow in the same three-column grid, so a
        // product row can begin beside the last packs.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 12.dp),
            reverseLayout = false,
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {

            // coin pack
            val packs = state.packs()
            // Returns a cell function that is called once per index with the grid item scope, as
            // items does below.
            val packCell = CoinPackGridItem(
                items = packs,
                adLoadState = packAdState,
                onPackClick = { pack ->
                    // Taps on the ad pack are ignored while its ad is loading, so repeated taps
                    // cannot start a second request; the other packs stay tappable.
                    if (!isLoading || pack.key != Ad.VIDEO_4) {
                        // The flag is set before onPackClick, so when the host reports a VIDEO_4
                        // Loading state the next recomposition computes isLoading as true.
                        if (pack.key == Ad.VIDEO_4) {
                            isAdPackClick = true
                        }
                        onPackClick(pack)
                    }
                },
                isAdPackClick = isAdPackClickState,
                state = state,
            )
            items(count = packs.size, contentType = PackGridContentType(packs)) { index -> packCell(this, index) }

            // product
            coinPurchaseState?.products()?.let { products ->
                val productCell = ProductGridItem(products, state, { product -> onProductClick?.invoke(product) }, 0, products)
                // Products are added only when coinPurchaseState and its products() are non-null.
                // Product taps do nothing when onProductClick is null.
                items(count = products.size) { index -> productCell(this, index) }
            }
        }
    }
}


/**
 * Wraps the coin pages in a scaffold with a top bar and a bottom bar. It collects the engage and
 * purchase state flows and passes them, with the caller's ad state and callbacks, into the NavHost
 * graph that starts at "coins".
 */
@Composable
fun CoinsEngageTopBarWithContent(
    viewModel: CoinsEngageViewModel,
    transactionViewModel: BalanceManagerViewModel,
    coinPurchaseViewModel: CoinPurchaseViewModel,
    adLoadState: AdLoadState,
    onRequestFinish: () -> Unit,
    onPackClick: (CoinPack) -> Unit,
    onProductClick: ((Product) -> Unit)? = null,
) {
    val navController = rememberNavController()
    // Collecting the back stack makes the title recompose after each navigation.
    val entryState by navController.currentBackStack.collectAsState()
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            EngageTopBar(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(id = R.color.content_bg)),
                titlePainter = { TopBarTitle(entryState, navController) },
                navPainter = { TopBarNavigation(navController, onRequestFinish) }
            )
        },
        bottomBar = CoinsEngageComposables.instance.bottomBar(),
        containerColor = colorResource(id = R.color.window_bg)
    ) { innerPadding ->
        val state = viewModel.engageState().collectAsState().value
        // Both collected values are read on every recomposition of the scaffold body and passed to
        // the nav graph builder.
        val purchaseState = coinPurchaseViewModel.purchaseState().collectAsState().value
        // Only the top inner padding is applied to the host, so content is laid out under the
        // bottom bar's area.
        NavHost(
            navController = navController,
            startDestination = "coins",
            modifier = Modifier
                .padding(
                    top = innerPadding.calculateTopPadding()
                ),
            builder = {
                CoinsNavHostContent(
                    state = state,
                    coinPurchaseState = purchaseState,
                    adLoadState = adLoadState,
                    onPackClick = onPackClick,
                    onProductClick = onProductClick,
                    coinsEngageViewModel = viewModel,
                    nav = navController,
                    balanceManagerViewModel = transactionViewModel,
                )
            }
        )
    }
}
