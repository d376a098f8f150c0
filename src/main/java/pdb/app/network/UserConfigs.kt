package pdb.app.network

import androidx.annotation.Keep

/**
 * What the server lets this user see and do.
 */
@Keep
data class UserConfigs(
    val selectedMainTab: String? = null,
)
