package pdb.app.repo.user

import androidx.annotation.Keep

@Keep
data class UpdateUsernameBody(val username: String)

/** The pronouns the user picked, e.g. "she / her". */
@Keep
data class PronounBody(val pronouns: List<String>)

@Keep
data class GenderStatusData(val genderStatus: GenderStatus)
