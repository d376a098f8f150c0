package pdb.app.user.coins

import androidx.lifecycle.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import pdb.app.base.ui.BaseViewModel
import pdb.app.network.Result
import pdb.app.repo.coin.CoinApi
import pdb.app.repo.coin.CoinEngage
import pdb.app.repo.coin.CoinPack
import unnamed.CoinsEngageState
import unnamed.NetworkModule
import unnamed.logError
import unnamed.showIfError

/** The coins screen: balance, check-in days and packs from the server. */
class CoinsEngageViewModel : BaseViewModel() {
    private val api get() = NetworkModule.retrofit.create(CoinApi::class.java)
    private val state = MutableStateFlow(CoinsEngageState())

    fun engageState(): StateFlow<CoinsEngageState> = state

    fun load() = update { api.engage() }

    /** Reloads the balance only. */
    fun sync() {
        launch {
            runCatching {
                val answer = api.balance()
                answer.error.showIfError()
                val balance = answer.data?.balance ?: return@launch
                state.value = CoinsEngageState((state.value.engage ?: CoinEngage()).copy(balance = balance))
            }.exceptionOrNull()?.logError()
        }
    }

    /** Collects today's check-in; the server adds its coins once a day. */
    fun checkIn() = update { api.checkIn() }

    /** Claims a rewarded-video pack's coins; called only once the ad has rewarded the user. */
    fun claimPack(pack: CoinPack) = update { api.claimPack(pack.key) }

    private fun update(call: suspend () -> Result<CoinEngage?>) {
        launch {
            runCatching {
                val answer = call()
                answer.error.showIfError()
                answer.data?.let { state.value = CoinsEngageState(it) }
            }.exceptionOrNull()?.logError()
        }
    }
}
