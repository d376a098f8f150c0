/*
 * Draws one coin product cell of a lazy grid. `invoke` takes the product at the index and renders
 * a ProductCard titled from `state`. Clicks are forwarded to `onProductClick`. A "popular" badge
 * is added on the cell whose index equals half the size of `coinProducts`.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pdb.app.base.R
import pdb.app.repo.coin.CoinProduct
import pdb.app.wording.R as WordingR

class ProductGridItem(
    private val items: List<CoinProduct>,
    private val state: CoinsEngageState,
    private val onProductClick: (CoinProduct) -> Unit,
    private val dirty: Int,
    private val coinProducts: List<CoinProduct>,
) {
    @Composable
    operator fun invoke(
        itemsScope: LazyGridItemScope,
        index: Int
    ) {
        // The index must lie within `items`; any other value throws.
        val item = items[index]
        Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
            ProductCard(
                product = item,
                false,
                title = state.title(),
                width = 24.dp,
                height = 12.dp,
                color = colorResource(R.color.pbdgreen_04),
                onClick = remember(onProductClick) { { product: CoinProduct -> onProductClick(product) } },
            )
            // Integer division picks the middle cell: a size of 5 or 4 both mark index 2. The
            // check uses the size of `coinProducts`, not `items`. When `coinProducts` is empty,
            // index 0 gets the badge.
            if (index == coinProducts.size / 2) {
                Text(
                    text = stringResource(id = WordingR.string.premium_popular),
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
        }
    }
}
