package pdb.app.onboarding

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import pdb.app.personality.api.Planet
import unnamed.MbtiState

class PlanetGridItem(
    private val items: List<Planet>,
    private val mbtiState: MbtiState,
    private val onClick: (Planet) -> Unit,
) : @Composable LazyGridItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(lazyGridItemScope: LazyGridItemScope, index: Int) {
        val planet = items[index]
        // Single selection: only the planet whose id equals the selected id is marked. The item
        // fills the whole cell the grid gives it.
        PlanetItem(
            planet = planet,
            selected = planet.id == mbtiState.selectedPlanetId(),
            modifier = Modifier.fillMaxSize(),
            onClick = onClick,
        )
    }
}
