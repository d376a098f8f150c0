/*
 * Turns a UserConfigs flow into a flow of nullable selected main tab ids through a
 * SelectedMainTabCollector.
 */
package pdb.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import pdb.app.network.UserConfigs

class SelectedMainTabFlow(private val source: Flow<UserConfigs>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect(SelectedMainTabCollector(collector))
    }
}
