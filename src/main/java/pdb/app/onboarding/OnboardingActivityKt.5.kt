package pdb.app.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import pdb.app.base.R
import pdb.app.repo.profile.Subcategory
import unnamed.OnboardingUiState
import unnamed.SubcategoryState

fun readBoolean(state: MutableState<Boolean>) = state.value

/**
 * Writing the value notifies composables that read this state, so they recompose.
 */
fun writeBoolean(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun readInt(state: MutableIntState) = state.intValue

fun writeInt(state: MutableIntState, value: Int) {
    state.intValue = value
}

@Composable
fun subcategoryItem(
    modifier: Modifier = Modifier,
    subcategory: Subcategory,
    isSelected: Boolean,
    onClick: (Subcategory) -> Unit,
) {
    // Zero padding, square corners and transparent colours hide the button's own look, so only the
    // placeholder background and the image show.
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
        // The align call is available because Button lays out its content in a row scope; it
        // centres the box vertically inside the button.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterVertically),
            contentAlignment = Alignment.TopStart
        ) {
            // A selected cover is drawn at half opacity so the scrim and check mark stand out
            // against it.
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
                val scrimColor = colorResource(R.color.bg_02)
                    .copy(alpha = .9f)
                Box(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(56.dp)
                        .drawBehind {
                            // Drawing the circle behind the box's content keeps the check icon
                            // painted on top of the 90% opaque disc.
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

@Composable
fun subcategoryPage(
    model: OnboardingViewModel,
    uiState: OnboardingUiState,
    subcategoryState: SubcategoryState,
    onClick: (Subcategory) -> Unit,
) {

    // Fixed at three columns, so each item's width is a third of the grid's width after the 24dp
    // padding.
    LazyVerticalGrid(
        columns = GridCells.Fixed(3),
        modifier = Modifier.padding(24.dp)
    ) {

        val subcategories = subcategoryState.subcategories()

        // Selection is read for every item each time it is composed, so a change in selection
        // redraws the affected tiles.
        items(subcategories) { subcategory ->

            val isSelected = subcategoryState.isSelected(subcategory)

            subcategoryItem(
                subcategory = subcategory,
                isSelected = isSelected,
                onClick = onClick
            )
        }
    }
}
