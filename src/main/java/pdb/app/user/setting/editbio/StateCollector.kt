/*
 * Reflects each bio update state on the confirm button. LOADING puts the button in loading mode,
 * and any other state clears it.
 */
package pdb.app.user.setting.editbio

import kotlinx.coroutines.flow.FlowCollector
import pdb.app.base.wigets.LoadingTextView
import unnamed.AdLoadState

class StateCollector(
    private val btnConfirm: LoadingTextView,
    private val fragment: ProfileEditBioFragment
) : FlowCollector<AdLoadState> {
    override suspend fun emit(value: AdLoadState) {
        when (value) {
            AdLoadState.LOADING -> btnConfirm.setLoading(true)
            else -> {
                btnConfirm.setLoading(false)
                when(value) {
                    AdLoadState.SUCCESS -> {
                        // Only SUCCESS closes the edit screen; other states leave it open.
                        fragment.parentFragmentManager.popBackStack()
                    }

                    else -> {}
                }
            }
        }
    }
}
