package pdb.app.repo.auth

import pdb.app.common.UserContext
import unnamed.KVStore

/**
 * Whether the onboarding runs: at most once at a time, and once per user in a process.
 */
object OnBoarding {
    /** True while the onboarding screens are open. */
    var isOnBoardingProcessing: Boolean = false

    /** The users whose onboarding was started in this process. */
    val inOnBoardingList = HashSet<String>()

    fun setInProgress(inProgress: Boolean) {
        isOnBoardingProcessing = inProgress
    }

    /** True when [userId]'s account still has onboarding steps and none runs now. */
    suspend fun shouldStart(userId: String): Boolean {
        if (isOnBoardingProcessing || userId in inOnBoardingList) return false
        val info = UserContext.current().takeIf { it.userId == userId }?.let { it.userInfo.value ?: it.loadUserInfo() }
        if (info?.onboarding?.needOnBoarding(userId) != true) return false
        inOnBoardingList += userId
        isOnBoardingProcessing = true
        return true
    }

    /** True once [userId]'s community onboarding is stored on this device. */
    fun isCommunityStored(userId: String): Boolean = KVStore.getString(communityKey(userId)) != null

    /** Stores whether [userId] still needs the community's create-post guide. */
    fun storeCommunity(userId: String, needsGuide: Boolean) =
        KVStore.putString(communityKey(userId), if (needsGuide) "guide" else "done")

    fun needsCommunityGuide(userId: String): Boolean = KVStore.getString(communityKey(userId)) == "guide"

    private fun communityKey(userId: String) = "communityOnBoarding:$userId"
}
