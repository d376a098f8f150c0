/*
 * Bundles a coin balance that defaults to zero, a nullable notification, two nullable styled
 * action texts and a default image address.
 */
package unnamed

import androidx.compose.ui.text.AnnotatedString
import pdb.app.network.CoinNotification

data class CoinConsumeInfo(
    val balanceCoins: Int = 0,
    val coinNotification: CoinNotification?,
    val byCoinAction: AnnotatedString?,
    val byPremiumAction: AnnotatedString?,
    val coinImageModel: String = "https://cdn.example/app_static/purchase_product_coin.png"
)
