/*
 * Turns a stream of user info into a stream of relationship status ids by wrapping the downstream
 * collector in RelationshipIdMapper on each collection.
 */
package pdb.app.user.irl.feed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import pdb.app.repo.user.UserInfo

class RelationshipIdFlow(
    private val source: Flow<UserInfo?>
) : Flow<Int?> {

    override suspend fun collect(collector: FlowCollector<Int?>) {
        source.collect(RelationshipIdMapper(collector))
    }
}
