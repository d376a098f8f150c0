package pdb.app.personality.api

import androidx.annotation.Keep

/** A personality "planet" of the four-letter system: its id, emoji and type, e.g. "INFP". */
@Keep
data class Planet(
    val id: String,
    val emoji: String? = null,
    val personality: String,
)

@Keep
data class PlanetsData(val results: List<Planet>?)
