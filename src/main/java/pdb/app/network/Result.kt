package pdb.app.network

import androidx.annotation.Keep

/**
 * The envelope of every server answer: [data] on success, [error] when the call failed.
 */
@Keep
class Result<T>(
    val data: T,
    val error: ApiError? = null,
)

/**
 * A server error: its [code] (for example "E403128") and a message to show.
 */
@Keep
data class ApiError(
    val code: String,
    val message: String? = null,
)
