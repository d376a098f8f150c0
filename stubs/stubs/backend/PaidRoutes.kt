/*
 * STAND-IN routes of the app's server (see BackendStandIn) for the paid parts: coins (balance,
 * transactions, daily check-in, packs, products), purchases (verified with the Play Store
 * stand-in), the current premium offer, and awards (a user sends only awards they hold).
 */
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import stubs.billing.PlayStore
import java.time.LocalDate

/** The paid state of every user, seeded from the seed's "paid" key. */
class PaidState(private val seed: JsonObject) {
    val coins = HashMap<String, Int>()
    val transactions = HashMap<String, MutableList<JsonObject>>()
    /** Days collected in the check-in streak, and the date of the last one. */
    val checkIns = HashMap<String, Pair<Int, LocalDate?>>()
    /** Free uses left of a pack, by user and pack key. */
    val packUses = HashMap<String, HashMap<String, Int>>()
    /** Awards held: user -> award id -> count. */
    val awards = HashMap<String, LinkedHashMap<String, Int>>()
    /** Awards sent: (source, sourceId) -> award ids. */
    val awardsSent = HashMap<String, MutableList<String>>()
    val usedTokens = HashSet<String>()

    init {
        seed.getAsJsonObject("coins")?.entrySet()?.forEach { coins[it.key] = it.value.asInt }
        seed.getAsJsonObject("awards")?.entrySet()?.forEach { (user, held) ->
            awards[user] = LinkedHashMap(held.asJsonObject.entrySet().associate { it.key to it.value.asInt })
        }
    }

    fun rewards(): List<Int> = seed.getAsJsonArray("checkInRewards").map { it.asInt }
    fun packs(): List<JsonObject> = seed.getAsJsonArray("packs").map { it.asJsonObject }
    fun products(): JsonArray = seed.getAsJsonArray("coinProducts")
    fun premiumProducts(): List<String> = seed.getAsJsonArray("premiumProducts").map { it.asString }
    fun offer(): JsonObject? = seed.getAsJsonObject("offer")
    fun catalog(id: String): JsonObject? = seed.getAsJsonArray("awardCatalog").map { it.asJsonObject }.firstOrNull { it["id"].asString == id }

    fun addCoins(userId: String, amount: Int, title: String) {
        coins[userId] = (coins[userId] ?: 0) + amount
        transactions.getOrPut(userId) { mutableListOf() }.add(0, JsonObject().apply {
            addProperty("title", title)
            addProperty("amount", amount)
            addProperty("time", System.currentTimeMillis())
        })
    }

    fun engage(userId: String): JsonObject {
        val (collected, last) = checkIns[userId] ?: (0 to null)
        val today = LocalDate.now()
        val rewards = rewards()
        // A new streak starts after the last day, or when a day was missed.
        val streak = if (last == null || last.plusDays(1) < today || collected >= rewards.size && last < today) 0 else collected
        return JsonObject().apply {
            addProperty("balance", coins[userId] ?: 0)
            addProperty("coinImage", seed["coinImage"].asString)
            addProperty("title", "Coins")
            add("checkIn", JsonObject().apply {
                add("results", JsonArray().apply {
                    rewards.forEachIndexed { day, reward ->
                        add(JsonObject().apply {
                            addProperty("day", day + 1)
                            addProperty("coins", reward)
                            addProperty("status", when {
                                day < streak -> "collected"
                                day == streak && last != today -> "available"
                                else -> "locked"
                            })
                        })
                    }
                })
            })
            add("packs", JsonArray().apply {
                packs().forEach { pack ->
                    add(pack.deepCopy().apply {
                        if (has("free")) addProperty("free", packUses[userId]?.get(pack["key"].asString) ?: pack["free"].asInt)
                    })
                }
            })
        }
    }

    fun checkIn(userId: String) {
        val engage = engage(userId)
        val days = engage.getAsJsonObject("checkIn").getAsJsonArray("results").map { it.asJsonObject }
        val day = days.indexOfFirst { it["status"].asString == "available" }
        if (day < 0) throw BackendStandIn.Fail("E409301", "already checked in today")
        checkIns[userId] = (day + 1) to LocalDate.now()
        addCoins(userId, days[day]["coins"].asInt, "Daily check-in")
    }

    fun claimPack(userId: String, key: String) {
        val pack = engage(userId).getAsJsonArray("packs").map { it.asJsonObject }.firstOrNull { it["key"].asString == key }
            ?: throw BackendStandIn.Fail("E404301", "no such pack")
        if (pack["type"].asString != "shortVideo") throw BackendStandIn.Fail("E400301", "this pack is not claimed here")
        val free = pack["free"].asInt
        if (free <= 0) throw BackendStandIn.Fail("E403301", "no free videos left today")
        packUses.getOrPut(userId) { HashMap() }[key] = free - 1
        addCoins(userId, pack["coins"].asInt, pack["title"].asString)
    }

    fun heldAwards(userId: String): JsonArray = JsonArray().apply {
        awards[userId].orEmpty().filterValues { it > 0 }.forEach { (id, num) ->
            catalog(id)?.deepCopy()?.apply { addProperty("num", num) }?.let(::add)
        }
    }

    fun sendAward(userId: String, awardId: String, target: String) {
        val held = awards[userId]?.get(awardId) ?: 0
        if (held <= 0) throw BackendStandIn.Fail("E403401", "you don't hold this award")
        awards[userId]!![awardId] = held - 1
        awardsSent.getOrPut(target) { mutableListOf() } += awardId
    }
}

fun BackendStandIn.paidRoutes() {
    route("GET", "coin/engage") { call -> call.state.paid.engage(call.userId) }
    route("GET", "coin/balance") { call -> JsonObject().apply { addProperty("balance", call.state.paid.coins[call.userId] ?: 0) } }
    route("GET", "coin/transactions") { call -> call.state.paid.transactions[call.userId].orEmpty() }
    route("POST", "coin/checkin") { call ->
        call.state.paid.checkIn(call.userId)
        call.state.paid.engage(call.userId)
    }
    route("POST", "coin/pack/{key}/claim") { call ->
        call.state.paid.claimPack(call.userId, call.params[0])
        call.state.paid.engage(call.userId)
    }
    route("GET", "coin/products") { call -> call.state.paid.products() }
    route("POST", "billing/purchase") { call ->
        val paid = call.state.paid
        val productId = call.body["productId"].asString
        val token = call.body["purchaseToken"].asString
        if (!PlayStore.verify(token, productId)) throw BackendStandIn.Fail("E403201", "purchase not verified")
        if (paid.usedTokens.add(token)) {
            if (productId in paid.premiumProducts()) {
                call.user.addProperty("isPremium", true)
            } else {
                val product = paid.products().map { it.asJsonObject }.firstOrNull { it["productId"].asString == productId }
                    ?: throw BackendStandIn.Fail("E404201", "no such product")
                paid.addCoins(call.userId, product["coins"].asInt, product["productId"].asString)
            }
        }
        call.user
    }
    route("GET", "billing/offer") { call ->
        call.state.paid.offer().takeUnless { call.user["isPremium"]?.asBoolean == true }
    }
    route("GET", "award/list") { call -> call.state.paid.heldAwards(call.userId) }
    route("POST", "award/send") { call ->
        val target = call.body["source"].asString + ":" + call.body["sourceId"].asString
        call.state.paid.sendAward(call.userId, call.body["awardId"].asString, target)
        null
    }
    route("POST", "award/group/{groupId}/consume") { call ->
        call.state.paid.sendAward(call.userId, call.body["awardId"].asString, "group:" + call.params[0] + ":" + call.query("sourceId"))
        null
    }
}

