/*
 * Forwards the IRL enable flag of each UserConfigs, or null when irlSettings is absent.
 */
package pdb.app

import kotlinx.coroutines.flow.FlowCollector
import pdb.app.network.UserConfigs

class IrlEnabledCollector(private val collector: FlowCollector<Boolean?>) : FlowCollector<UserConfigs> {
    override suspend fun emit(value: UserConfigs) {
        collector.emit(value.irlSettings?.enable)
    }
}
