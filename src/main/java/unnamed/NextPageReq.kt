/*
 * Pairs a profile id with a creation-time millisecond token, so repeated requests usually compare
 * unequal.
 */
package unnamed

data class NextPageReq(
    val profileId: String,
    val token: Long = System.currentTimeMillis(),
)
