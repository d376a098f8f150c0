package pdb.app.repo.award

import androidx.annotation.Keep

/** An award; [num] is how many of it the user holds. */
@Keep
data class Award(
    val id: String,
    val name: String? = null,
    val title: String? = null,
    val preview: String? = null,
    val lottie: String? = null,
    val num: Int = 0,
)

@Keep
data class AwardID(val awardId: String)

@Keep
data class SendAwardBody(val awardId: String, val source: String, val sourceId: String)
