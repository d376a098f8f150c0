/*
 * Shows the search tab as a Compose screen whose list follows the search box. A blank box lists
 * the trending profiles, any other text lists the profiles found by that name, and tapping a row
 * routes to that profile. The typed word lives in state held by the fragment, so typing and the
 * search method both drive the same effect that reloads the list.
 */
package pdb.app.search.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import pdb.app.R
import pdb.app.base.router.Router
import pdb.app.network.Result
import pdb.app.repo.profile.Profile
import retrofit2.http.GET
import retrofit2.http.Query
import unnamed.NetworkModule
import unnamed.TodayProfileItem
import unnamed.logError
import unnamed.throwIfFailed

/** The profiles of the search tab: the trending ones, and those found by name. */
interface ProfileSearchApi {
    @GET("search/trending")
    suspend fun trending(): Result<List<Profile>?>

    @GET("search/profiles")
    suspend fun search(@Query("name") name: String): Result<List<Profile>?>
}

/**
 * The home screen's search tab: a search box over the trending profiles; a row opens the profile.
 */
class HomeTrendingSearchFragment : Fragment() {
    /** The search box's word. */
    private val word = mutableStateOf("")

    /** Searches [name], as typed in the search box. */
    fun search(name: String) {
        // Writing this state recomposes the screen and restarts its load effect, just as typing
        // does.
        word.value = name
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                var name by word
                // Held in remember, so the last list survives recomposition but starts empty
                // whenever the view is created again.
                var profiles by remember { mutableStateOf(emptyList<Profile>()) }
                // The effect is keyed on the word, so each change cancels the running load before
                // a new one starts, and an older answer can't overwrite the newer list.
                LaunchedEffect(name) {
                    runCatching {
                        val api = NetworkModule.retrofit.create(ProfileSearchApi::class.java)
                        // Only the trimmed word is sent, e.g. "  ann " searches "ann"; a word made
                        // only of spaces counts as blank and loads the trending list.
                        val answer = if (name.isBlank()) api.trending() else api.search(name.trim())
                        answer.error.throwIfFailed()
                        // After a failed call the earlier list stays on screen; a success with no
                        // data empties the list.
                        profiles = answer.data.orEmpty()
                    }.exceptionOrNull()?.logError()
                }
                Column(Modifier.fillMaxSize().padding(16.dp)) {
                    OutlinedTextField(
                        value = name,
                        onValueChange = { name = it },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        placeholder = { Text(stringResource(R.string.search_profiles_hint)) },
                    )
                    LazyColumn {
                        // Rows are keyed by profile id, so the list must not hold the same id
                        // twice.
                        items(profiles, key = { it.id }) { profile ->
                            TodayProfileItem(profile, Modifier.padding(vertical = 8.dp)) { Router.toPersonality(it.id, "search", tag = true) }
                        }
                    }
                }
            }
        }
}
