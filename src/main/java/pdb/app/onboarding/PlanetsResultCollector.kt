package pdb.app.onboarding

import kotlinx.coroutines.flow.FlowCollector
import pdb.app.personality.api.Planet
import pdb.app.personality.api.PlanetsData

public class PlanetsResultCollector(
  public val collector: FlowCollector<List<Planet>?>
) : FlowCollector<PlanetsData> {
  public override suspend fun emit(value: PlanetsData) {
    // Only each emission's results field is passed on, unchanged, including null.
    collector.emit(value.results)
  }
}
