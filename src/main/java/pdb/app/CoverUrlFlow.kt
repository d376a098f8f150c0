/*
 * Turns a UserInfo flow into a flow of cover URLs, collecting the source through a
 * CoverUrlCollector per collection.
 */
package pdb.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import pdb.app.repo.user.UserInfo

class CoverUrlFlow(private val source: Flow<UserInfo>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect(CoverUrlCollector(collector))
    }
}
