package pdb.app.common.track

import unnamed.AppLog

/**
 * Analytics events; here they go to the log.
 */
object Track {
    private fun event(name: String, vararg params: Pair<String, Any?>) =
        AppLog.info("Track", name + params.joinToString(prefix = " ") { "${it.first}=${it.second}" })

    fun searchTabShow() = event("searchTabShow")

    fun trackPersonalityTab() = event("personalityTab")

    fun trackCommunityTab() = event("communityTab")
}
