package pdb.app.onboarding

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pdb.app.repo.profile.Subcategory
import unnamed.SubcategoryState

class SubcategoryGridItem(
    private val items: List<Subcategory>,
    private val subcategoryState: SubcategoryState,
    private val onClick: (Subcategory) -> Unit,
) : @Composable LazyGridItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(lazyGridItemScope: LazyGridItemScope, index: Int) {
        val subcategory = items[index]
        // Cells are fixed at a 2:3 width-to-height ratio (109 × 1.5 = 163.5 dp). An item is marked
        // when its id is in the selected set, so several can be marked at once.
        SubcategoryItem(
            modifier = Modifier
                .size(width = 109.dp, height = 163.5.dp),
            subcategory = subcategory,
            selected = subcategoryState.selectedSubcategoryIds().contains(subcategory.id),
            onClick = onClick,
        )
    }
}
