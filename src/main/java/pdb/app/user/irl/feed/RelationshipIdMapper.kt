/*
 * Emits each user's relationship status id downstream, and emits null when either the user or its
 * status is null.
 */
package pdb.app.user.irl.feed

import kotlinx.coroutines.flow.FlowCollector
import pdb.app.repo.user.UserInfo

class RelationshipIdMapper(
    private val downstream: FlowCollector<Int?>
) : FlowCollector<UserInfo?> {

    override suspend fun emit(value: UserInfo?) {
        downstream.emit(value?.relationshipStatus?.id)
    }
}
