package pdb.app.repo.analysis

import androidx.annotation.Keep

/** A personality in one typing system ("Four Letter": "INTJ"). */
@Keep
data class UserTyping(val personality: String, val system: String) : java.io.Serializable

/** A new analysis (comment) posted on a profile. */
class AnalysisDetailData(val profileId: String)
