/*
 * Forwards the selectedMainTab value of each UserConfigs, which may be null, to the wrapped
 * collector.
 */
package pdb.app

import kotlinx.coroutines.flow.FlowCollector
import pdb.app.network.UserConfigs

class SelectedMainTabCollector(private val collector: FlowCollector<String?>) : FlowCollector<UserConfigs> {
    override suspend fun emit(value: UserConfigs) {
        collector.emit(value.selectedMainTab)
    }
}
