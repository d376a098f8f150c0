package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import pdb.app.network.Result
import pdb.app.personality.api.Planet
import retrofit2.http.GET

/**
 * The personality planets (one per four-letter type) on the app's server.
 */
interface PlanetApi {
    @GET("planets")
    suspend fun planets(): Result<List<Planet>?>

    companion object {
        fun loadPlanets(api: PlanetApi): Flow<Result<List<Planet>?>> = unnamed.loadPlanets(api)
    }
}

/** The planets as a flow of one answer; a failed call ends the flow with its error. */
fun loadPlanets(api: PlanetApi): Flow<Result<List<Planet>?>> = flow {
    val result = api.planets()
    result.error.throwIfFailed()
    emit(result)
}
