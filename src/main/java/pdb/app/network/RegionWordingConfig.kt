package pdb.app.network

import androidx.annotation.Keep

/** How the server words the user's region (kept in the community tab's state). */
@Keep
data class RegionWordingConfig(
    val text: String? = null,
)
