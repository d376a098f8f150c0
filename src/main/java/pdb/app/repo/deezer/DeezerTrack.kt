package pdb.app.repo.deezer

import androidx.annotation.Keep

/** A track picked from the music search. */
@Keep
data class DeezerTrack(val id: String, val title: String, val artistName: String)
