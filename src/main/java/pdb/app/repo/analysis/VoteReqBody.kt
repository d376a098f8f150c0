package pdb.app.repo.analysis

import androidx.annotation.Keep

/** A vote for a personality: [type] of vote and the [personalityID] voted for. */
@Keep
data class VoteReqBody(val type: String, val personalityID: String)
