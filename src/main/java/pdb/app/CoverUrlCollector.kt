/*
 * Maps each UserInfo it receives to that user's cover URL and forwards it downstream.
 */
package pdb.app

import kotlinx.coroutines.flow.FlowCollector
import pdb.app.repo.user.UserInfo

class CoverUrlCollector(private val collector: FlowCollector<String?>) : FlowCollector<UserInfo> {
    override suspend fun emit(value: UserInfo) {
        collector.emit(value.coverUrl())
    }
}
