/*
 * Updates the coin badge with the repository's UserCoin count, but only when the emitted info's
 * item type is "UserCoin".
 */
package pdb.app.user

import unnamed.CoinInfo

class UserProfileCoinCoroutine(private val fragment: UserProfileFragment) {
    suspend operator fun invoke(item: CoinInfo?) {
        val type = item?.item()?.type()
        if (type == "UserCoin") {
            fragment.binding.coinBadge.setCount(fragment.viewModel.coinRepo.countOf("UserCoin"))
        }
    }
}
