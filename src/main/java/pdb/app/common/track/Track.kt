/*
 * Turns each analytics call into one info log line tagged "Track". Each public method names a
 * fixed event and passes its values along as key=value pairs.
 */
package pdb.app.common.track

import unnamed.AppLog

/**
 * Analytics events; here they go to the log.
 */
object Track {
    /**
     * For example, event("followUser", "uid" to "42") logs "followUser uid=42". With no params,
     * the prefix alone is appended, so the line is the name plus a trailing space, and a null
     * value prints as "null".
     */
    private fun event(name: String, vararg params: Pair<String, Any?>) =
        AppLog.info("Track", name + params.joinToString(prefix = " ") { "${it.first}=${it.second}" })

    fun searchTabShow() = event("searchTabShow")

    fun trackPersonalityTab() = event("personalityTab")

    fun trackCommunityTab() = event("communityTab")

    fun trackTagClick(userId: String) = event("tagClick", "userId" to userId)

    fun profileViewed(id: String, name: String?) = event("profileViewed", "id" to id, "name" to name)

    fun profileShared(id: String, name: String?) = event("profileShared", "id" to id, "name" to name)

    fun profileCollected(id: String, name: String?) = event("profileCollected", "id" to id, "name" to name)
    fun personalityTabClicked(id: String, name: String?) = event("personalityTabClicked", "id" to id, "name" to name)

    fun communityTabClicked(id: String, name: String?) = event("communityTabClicked", "id" to id, "name" to name)

    fun onFollowingTabSelected() = event("communityFollowingTab")
    fun followUser(uid: String) = event("followUser", "uid" to uid)
    /** A paywall opened from [from]. */
    fun trackGetPremium(from: String) = event("getPremium", "from" to from)
}
