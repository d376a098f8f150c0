package pdb.app.network

import androidx.annotation.Keep

/** The server's note about the user's coins (a low balance, a reward) shown where coins are spent. */
@Keep
data class CoinNotification(val message: String? = null)
