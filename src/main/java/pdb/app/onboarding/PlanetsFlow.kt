package pdb.app.onboarding

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import pdb.app.personality.api.Planet
import pdb.app.personality.api.PlanetsData

public class PlanetsFlow(
  public val source: Flow<PlanetsData>
) : Flow<List<Planet>?> {
  /**
   * Each collect call wraps its own collector, so every collector receives only results lists.
   */
  public override suspend fun collect(collector: FlowCollector<List<Planet>?>) {
    return source.collect(PlanetsResultCollector(collector))
  }
}
