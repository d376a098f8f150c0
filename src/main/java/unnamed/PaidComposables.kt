/*
 * Builds the coins screen in Compose: a "coins" check-in page and a "transactions" list registered
 * on a NavGraphBuilder, plus the cards, top bar pieces and formatters those pages draw with.
 * CoinsEngageState wraps a nullable CoinEngage, so every reader gets a default before data
 * arrives. CoinsNavHostContent wires page actions to the view models: the coins route calls sync
 * and checkIn on CoinsEngageViewModel and navigates to transactions, which loads and collects
 * BalanceManagerViewModel's list. The top bar picks its title from the last back-stack entry, and
 * its back arrow pops a page or finishes the screen.
 */
package unnamed

import android.content.Context
import androidx.annotation.ColorRes
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import coil.compose.AsyncImage
import pdb.app.base.R
import pdb.app.repo.coin.CheckInDay
import pdb.app.repo.coin.CoinEngage
import pdb.app.repo.coin.CoinPack
import pdb.app.repo.coin.CoinProduct
import pdb.app.user.balance.BalanceManagerViewModel
import pdb.app.user.coins.CoinsEngageViewModel
import pdb.app.wording.R as WordingR

/** The coin products on sale, with their store prices. */
data class CoinPurchaseState(val items: List<CoinProduct>) {
    /**
     * Returns items as it stands; it is never null here despite the nullable type.
     */
    fun products(): List<CoinProduct>? = items
}

/** The coins screen's data as the check-in page reads it. */
data class CoinsEngageState(val engage: CoinEngage? = null) {
    /**
     * Each accessor falls back when engage is null, so the page can draw an empty state: balance
     * 0, no image, empty title, a default CheckInData and no packs.
     */
    fun balance(): Int = engage?.balance ?: 0
    fun coinImage(): Any? = engage?.coinImage
    fun title(): String = engage?.title.orEmpty()
    fun checkInData(): pdb.app.repo.coin.CheckInData = engage?.checkIn ?: pdb.app.repo.coin.CheckInData()
    fun packs(): List<CoinPack> = engage?.packs.orEmpty()
}


/** One turn of the sync icon. */
suspend fun Animatable<Float, AnimationVector1D>.spinRefresh() {
    // Resetting to 0 first makes every call spin a full turn in 600 ms; without it, a second call
    // would start at 360 and animateTo(360f) would not move.
    snapTo(0f)
    animateTo(360f, tween(600))
}

/** A changed balance slides in from below. */
val CountTransitionSpec: AnimatedContentTransitionScope<Int>.() -> ContentTransform = {
    (slideInVertically { it } + fadeIn()) togetherWith (slideOutVertically { -it } + fadeOut())
}

/**
 * Supplies pieces of the check-in page as composable lambdas: the head and tail items pad the
 * check-in row by 8 dp at each end, and bottomBar draws nothing.
 */
class CoinsEngageComposables {
    /**
     * Content for an AnimatedContent keyed on the balance; count is the value this copy shows, so
     * old and new numbers can both be on screen during a transition.
     */
    fun balanceContent(): @Composable AnimatedContentScope.(Int) -> Unit = { count ->
        Text(text = count.toString(), color = colorResource(R.color.gray_01), fontSize = 28.sp)
    }

    fun checkInHeadItem(): @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.width(8.dp)) }

    fun checkInTailItem(): @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.width(8.dp)) }

    fun bottomBar(): @Composable () -> Unit = {}

    companion object {
        val instance = CoinsEngageComposables()
    }
}

/** One check-in day: its coins and a check mark once collected; today's day collects on tap. */
@Composable
fun CheckInItemContent(items: List<CheckInDay>, state: CoinsEngageState, onRequestCheckIn: () -> Unit, index: Int) {
    // An index outside items throws here.
    val day = items[index]
    // Only a day whose status is "available" takes taps, and only "collected" shows the check
    // mark; any other status is neither tappable nor checked.
    Column(
        modifier = Modifier
            .clickable(enabled = day.status == "available") { onRequestCheckIn() }
            .padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The day number fills the coin_day_x string.
        Text(text = stringResource(WordingR.string.coin_day_x, day.day), color = colorResource(R.color.gray_04), fontSize = 12.sp)
        CheckBox(isCheck = day.status == "collected")
        Text(text = "+${day.coins}", color = colorResource(R.color.gray_01), fontSize = 14.sp)
    }
}

/** A pack's coin image, coins and title. */
@Composable
fun CoinPackContent(pack: CoinPack, state: CoinsEngageState) {
    // Every pack shows the shared coin image from state rather than one of its own; a null title
    // shows as empty text.
    Column(Modifier.fillMaxWidth().padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        AsyncImage(model = state.coinImage(), contentDescription = "coin", modifier = Modifier.size(32.dp))
        Text(text = "+${pack.coins}", color = colorResource(R.color.gray_01), fontSize = 16.sp)
        Text(text = pack.title.orEmpty(), color = colorResource(R.color.gray_04), fontSize = 12.sp)
    }
}

/**
 * When called during composition, reading value makes the caller recompose on later changes of the
 * flag.
 */
fun isAdPackClicked(isAdPackClick: MutableState<Boolean>): Boolean = isAdPackClick.value

@Composable
fun LoadingIndicator(modifier: Modifier = Modifier, color: Color = colorResource(R.color.pbdgreen_04)) {
    // The 20 dp size is applied after the caller's modifier, and the stroke is 2 dp.
    CircularProgressIndicator(modifier = modifier.size(20.dp), color = color, strokeWidth = 2.dp)
}

/** A coin product: its coins and store price; tapping it buys it. */
@Composable
fun ProductCard(
    product: CoinProduct,
    selected: Boolean,
    title: String,
    width: Dp,
    height: Dp,
    color: Color,
    onClick: (CoinProduct) -> Unit,
) {
    // A selected card is tinted with color at 10% alpha, others stay transparent; a tap hands this
    // product back to onClick.
    Card(
        onClick = { onClick(product) },
        modifier = Modifier.fillMaxWidth().padding(6.dp),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(containerColor = if (selected) color.copy(alpha = 0.1f) else Color.Transparent),
    ) {
        Column(Modifier.fillMaxWidth().padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // An empty block of the caller's width and height reserves the space above the texts.
            Spacer(Modifier.size(width, height))
            // For example, 100 coins with title "Coins" reads "100 Coins".
            Text(text = "${product.coins} $title", color = colorResource(R.color.gray_01), fontSize = 14.sp)
            // A null price shows as empty text.
            Text(text = product.price.orEmpty(), color = color, fontSize = 14.sp)
        }
    }
}

@Composable
fun EngageTopBar(modifier: Modifier, titlePainter: @Composable () -> Unit, navPainter: @Composable () -> Unit) {
    // The navigation control comes first, then an 8 dp gap, then the title.
    Row(modifier.padding(horizontal = 8.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        navPainter()
        Spacer(Modifier.width(8.dp))
        titlePainter()
    }
}

@Composable
fun TopBarTitle(entryState: List<NavBackStackEntry>, navController: NavHostController) {
    // The title follows the topmost entry: route "transactions" gives the transactions string; any
    // other route, or an empty stack, gives coins.
    val route = entryState.lastOrNull()?.destination?.route
    Text(
        text = stringResource(if (route == "transactions") WordingR.string.transactions else WordingR.string.coins),
        color = colorResource(R.color.gray_01),
        fontSize = 18.sp,
    )
}

/** Back: the previous page, or out of the screen from the first one. */
@Composable
fun TopBarNavigation(navController: NavHostController, onRequestFinish: () -> Unit) {
    // popBackStack returns false when there is no page to pop back to, so on the first page the
    // tap calls onRequestFinish instead.
    Text(
        text = "←",
        color = colorResource(R.color.gray_01),
        fontSize = 22.sp,
        modifier = Modifier.clickable { if (!navController.popBackStack()) onRequestFinish() }.padding(8.dp),
    )
}

/** The coins screen's pages: "coins" (check-in page) and "transactions". */
fun NavGraphBuilder.CoinsNavHostContent(
    state: CoinsEngageState,
    coinPurchaseState: CoinPurchaseState?,
    adLoadState: AdLoadState,
    onPackClick: (CoinPack) -> Unit,
    onProductClick: ((CoinProduct) -> Unit)?,
    coinsEngageViewModel: CoinsEngageViewModel,
    nav: NavHostController,
    balanceManagerViewModel: BalanceManagerViewModel,
) {
    composable("coins") {
        CoinsCheckInPage(
            state = state,
            coinPurchaseState = coinPurchaseState,
            adLoadState = adLoadState,
            onSyncCoinRequest = { coinsEngageViewModel.sync() },
            toTransactionClick = { nav.navigate("transactions") },
            onRequestCheckIn = { coinsEngageViewModel.checkIn() },
            onPackClick = onPackClick,
            onProductClick = onProductClick,
        )
    }
    composable("transactions") {
        // Keyed on Unit, the load runs once each time the page enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) { balanceManagerViewModel.load() }
        // collectAsState recomposes the list whenever the view model emits new transactions.
        val transactions = balanceManagerViewModel.transactions.collectAsState().value
        LazyColumn(Modifier.fillMaxWidth()) {
            items(transactions) { item ->
                Row(Modifier.fillMaxWidth().padding(16.dp)) {
                    Text(text = item.title, modifier = Modifier.weight(1f), color = colorResource(R.color.gray_01))
                    // Only positive amounts get a sign added: 50 shows "+50", -20 keeps its own
                    // "-20", and 0 shows "0".
                    Text(text = (if (item.amount > 0) "+" else "") + item.amount, color = colorResource(R.color.pbdgreen_04))
                }
            }
        }
    }
}

object TimeFormatter {
    /** "hh:mm:ss" for the seconds left; nothing left shows as zeros. */
    fun formatCountDown(seconds: Long): String {
        // Negative inputs count as zero.
        val s = seconds.coerceAtLeast(0)
        // For example, 3725 seconds gives 1 hour, 125 / 60 = 2 minutes and 5 seconds, "01:02:05";
        // Locale.US keeps ASCII digits, and 100 hours or more widens the first field.
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
    }
}

/** One benefit line of the premium offer. */
@Composable
fun PremiumOfferItem(text: String) {
    // A pink check mark, a 12 dp gap, then the benefit text.
    Row(Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(text = "✓", color = colorResource(R.color.viva_bright_pink), fontSize = 16.sp)
        Spacer(Modifier.width(12.dp))
        Text(text = text, color = colorResource(R.color.gray_01), fontSize = 15.sp)
    }
}

/** The card over a blurred chat request: what it says and whether the ad action can run. */
data class InfoState(
    val icon: Any?,
    val title: String,
    val subtitle: String,
    val showAdAction: Boolean,
    val isAdAvailable: Boolean,
    val adLoadState: AdLoadState,
)
