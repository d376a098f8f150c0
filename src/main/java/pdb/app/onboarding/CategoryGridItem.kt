package pdb.app.onboarding

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pdb.app.onboarding.api.OnboardingCategory
import unnamed.OnboardingUiState

class CategoryGridItem(
    private val items: List<OnboardingCategory>,
    private val categoryState: OnboardingUiState,
    private val onClick: (OnboardingCategory) -> Unit,
) : @Composable LazyGridItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(lazyGridItemScope: LazyGridItemScope, index: Int) {
        val category = items[index]
        // Padding comes before the minimum size, so it sits outside it and each cell is at least
        // 113 dp (101 + 2 × 6). Several categories can be marked at once.
        CategoryItem(
            modifier = Modifier
                .padding(6.dp)
                .requiredSizeIn(minWidth = 101.dp, minHeight = 101.dp),
            category = category,
            selected = categoryState.selectedCategoryIds().contains(category.id),
            onClick = onClick,
        )
    }
}
