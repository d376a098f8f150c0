/*
 * Holds the signed-in user's coin transactions for the coins screen, loaded through
 * CoinApi.transactions. The list stays empty until a reply with data arrives.
 */
package pdb.app.user.balance

import androidx.lifecycle.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import pdb.app.base.ui.BaseViewModel
import pdb.app.repo.coin.CoinApi
import pdb.app.repo.coin.CoinTransaction
import unnamed.NetworkModule
import unnamed.logError
import unnamed.showIfError

/** The user's coin transactions, newest first. */
class BalanceManagerViewModel : BaseViewModel() {
    /**
     * Writable only here; other code reads it through transactions.
     */
    private val list = MutableStateFlow<List<CoinTransaction>>(emptyList())
    val transactions: StateFlow<List<CoinTransaction>> = list

    fun load() {
        launch {
            runCatching {
                val answer = NetworkModule.retrofit.create(CoinApi::class.java).transactions()
                answer.error.showIfError()
                // A reply without data keeps the previous list. Server errors are shown, while
                // thrown exceptions are only logged.
                answer.data?.let { list.value = it }
            }.exceptionOrNull()?.logError()
        }
    }
}
