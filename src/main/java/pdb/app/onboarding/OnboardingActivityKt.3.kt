package pdb.app.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import pdb.app.base.R
import pdb.app.personality.api.Planet
import unnamed.MbtiState
import unnamed.OnboardingUiState

// One MBTI personality tile: emoji above the personality name.
@Composable
fun MbtiItem(planet: Planet, isSelected: Boolean, modifier: Modifier, onClick: (Planet) -> Unit) {
    // With zero content padding the column fills the whole button. An unselected tile has a
    // transparent container, so only the selected tile shows a background.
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
            // Both texts set their own colour because the button's content colour is transparent.
            // A missing emoji becomes an empty line, so the name still sits below the same top
            // padding.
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

            // Each text centres itself, which overrides the column's Start alignment.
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
    LazyVerticalGrid(
        columns = GridCells.Fixed(4), modifier = Modifier.padding(24.dp)
    ) {
        val planets = mbtiState.options()

        // The count comes from the same list that is indexed below, so every index is in range.
        this.items(
            count = planets.size
        ) {
            // A tile is highlighted only when its planet equals mbtiState.selected. The 3dp
            // padding comes before aspectRatio, so each tile keeps a gap and the button itself
            // stays square.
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
