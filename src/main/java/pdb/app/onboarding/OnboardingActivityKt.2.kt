package pdb.app.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pdb.app.base.R
import pdb.app.compose.AutoCircleShape
import pdb.app.onboarding.api.OnboardingCategory
import unnamed.CategoryState
import unnamed.OnboardingUiState

@Composable
fun CategoryPage(viewModel: OnboardingViewModel, uiState: OnboardingUiState, categoryState: CategoryState, onClick: (OnboardingCategory) -> Unit) {
    val items: List<OnboardingCategory> = categoryState.categories

    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.padding(18.dp, 24.dp, 18.dp, 0.dp)
    ) {
        items(items) { category ->
            CategoryItem(
                category = category,
                isSelected = false,
                onClick = onClick
            )
        }
    }
}

@Composable
fun CategoryItem(modifier: Modifier = Modifier, category: OnboardingCategory, isSelected: Boolean, onClick: (OnboardingCategory) -> Unit) {
    // Selection changes only the container and name colors; shape and padding stay fixed.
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
    val contentPadding = PaddingValues(12.dp)
    Button(
        modifier = modifier,
        onClick = { onClick(category) },
        shape = shape,
        colors = colors,
        contentPadding = contentPadding
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().align(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The per-child CenterHorizontally overrides the column's Start alignment.
            // wrapContentWidth keeps the emoji only as wide as its glyph, so it sits centered.
            Text(text = category.emoji, modifier = Modifier.wrapContentWidth().align(Alignment.CenterHorizontally), color = Color.Black, fontSize = 24.sp, fontWeight = FontWeight.Medium)
            // The name fills the full width, so TextAlign.Center is what centers wrapped lines.
            // Selected cards use bg_02 text instead of gray_02.
            Text(text = category.name, modifier = Modifier.fillMaxWidth().align(Alignment.CenterHorizontally).padding(0.dp, 4.dp, 0.dp, 0.dp), color = if (isSelected) colorResource(R.color.bg_02) else colorResource(R.color.gray_02), fontSize = 12.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
        }
    }
}
