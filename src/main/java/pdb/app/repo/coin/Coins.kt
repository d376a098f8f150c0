package pdb.app.repo.coin

import androidx.annotation.Keep
import pdb.app.network.Result
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** A way to get coins: a rewarded video, an invitation, ... [free] is how many free uses are left. */
@Keep
data class CoinPack(
    val key: String,
    val type: String? = null,
    val title: String? = null,
    val coins: Int = 0,
    val free: Int? = null,
    val min: Int? = null,
    val max: Int? = null,
    val link: String? = null,
)

/** Coins sold through billing; [price] is the store's price, filled in on the device. */
@Keep
data class CoinProduct(
    val productId: String,
    val coins: Int = 0,
    val price: String? = null,
)

/** One day of the daily check-in: "collected", "available" (today) or "locked". */
@Keep
data class CheckInDay(val day: Int, val coins: Int, val status: String)

@Keep
data class CheckInData(val results: List<CheckInDay> = emptyList())

/** The coins screen's data: balance, check-in days and packs. */
@Keep
data class CoinEngage(
    val balance: Int = 0,
    val coinImage: String? = null,
    val title: String? = null,
    val checkIn: CheckInData? = null,
    val packs: List<CoinPack>? = null,
)

@Keep
data class CoinBalance(val balance: Int)

@Keep
data class CoinTransaction(val title: String, val amount: Int, val time: Long)

@Keep
data class PurchaseBody(val productId: String, val purchaseToken: String)

/** A discount on premium that the server offers the user now. */
@Keep
data class PremiumOffer(val id: String, val productId: String, val offPercent: Int, val countDownSec: Long)

interface CoinApi {
    @GET("coin/engage")
    suspend fun engage(): Result<CoinEngage?>

    @GET("coin/balance")
    suspend fun balance(): Result<CoinBalance?>

    @GET("coin/transactions")
    suspend fun transactions(): Result<List<CoinTransaction>?>

    @POST("coin/checkin")
    suspend fun checkIn(): Result<CoinEngage?>

    @POST("coin/pack/{key}/claim")
    suspend fun claimPack(@Path("key") key: String): Result<CoinEngage?>

    @GET("coin/products")
    suspend fun products(): Result<List<CoinProduct>?>

    /** Reports a store purchase; the server verifies it and answers the updated account. */
    @POST("billing/purchase")
    suspend fun reportPurchase(@Body body: PurchaseBody): Result<pdb.app.repo.user.UserInfo?>

    @GET("billing/offer")
    suspend fun currentOffer(): Result<PremiumOffer?>
}
