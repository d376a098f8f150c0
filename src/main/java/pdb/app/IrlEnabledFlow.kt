/*
 * Turns a UserConfigs flow into a flow of nullable IRL enable flags, wrapping each collector in an
 * IrlEnabledCollector.
 */
package pdb.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import pdb.app.network.UserConfigs

class IrlEnabledFlow(private val source: Flow<UserConfigs>) : Flow<Boolean?> {
    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        source.collect(IrlEnabledCollector(collector))
    }
}
