package pdb.app.network

import androidx.annotation.Keep

/**
 * What the server lets this user see and do.
 */
@Keep
data class UserConfigs(
    val selectedMainTab: String? = null,
    val irlSettings: IrlSettings? = null,
    val communityConfig: CommunityConfig? = null,
) {
    @Keep
    data class IrlSettings(
        val enable: Boolean? = null,
        val noBlurredProfileLimit: Int? = null,
    )

    @Keep
    data class CommunityConfig(
        val defaultTab: String? = null,
    )
}
