/*
 * Loads award groups for a source and spends a chosen award, exposing progress through one state
 * flow. consumeGroup either shows the awards it is given or fetches them, splitting them into
 * pages of eight. selectAward records the pick. consumeAward sends that pick through one of two
 * API calls and posts an event when the call succeeds. Every state change goes through update.
 */
package pdb.app.fundation.award

import androidx.lifecycle.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onStart
import pdb.app.base.ui.BaseViewModel
import pdb.app.common.UserContext
import pdb.app.repo.award.Award
import pdb.app.repo.award.AwardID
import pdb.app.repo.award.SendAwardBody
import unnamed.AdLoadState
import unnamed.AwardApi
import unnamed.AwardConsumedEvent
import unnamed.AwardGroups
import unnamed.AwardRequests
import unnamed.AwardSource
import unnamed.ConsumeState
import unnamed.EventBus
import unnamed.GroupItem
import unnamed.ServiceLocator
import unnamed.toLogResult

class AwardConsumeViewModel : BaseViewModel() {

    private val awardAPI by lazy {
        ServiceLocator.instance.retrofit().create(AwardApi::class.java)
    }

    private val stateFlow =
        MutableStateFlow<ConsumeState?>(ConsumeState(groups = emptyList(), status = AdLoadState.LOADING))

    val state: StateFlow<ConsumeState?> = stateFlow

    /**
     * The block runs only on a non-null state and returns a non-null one, so the non-null initial
     * value stays non-null.
     */
    private fun update(block: (ConsumeState) -> ConsumeState) {
        stateFlow.value = stateFlow.value?.let { block(it) }
    }

    fun consumeGroup(
        source: AwardSource,
        sourceId: String,
        name: String?,
        groupId: String?,
        awards: List<Award>?
    ) {
        launch {
            // The network fetch is skipped only when both groupId and awards are non-empty. For
            // example, 20 awards become pages of 8, 8 and 4, and an earlier selection is kept over
            // the first award.
            if (!groupId.isNullOrEmpty() && !awards.isNullOrEmpty()) {
                // 有传入来的数据，直接展示
                update { prev ->
                    prev.copy(
                        groups = awards.chunked(8).map { GroupItem(it) },
                        status = AwardGroups.statusOf(awards),
                        selectedAward = prev.selectedAward ?: awards.firstOrNull(),
                        name = name,
                        sourceId = sourceId,
                        groupId = groupId,
                    )
                }
            } else AwardRequests.groupAwards(
                awardAPI,
                source.text, sourceId
            ).onStart {
                // Sets LOADING before the request runs.
                update { it.copy(status = AdLoadState.LOADING) }
            }.catch {
                // A failed request sets ERROR. Each emitted list is re-paged and keeps any earlier
                // selection. sourceId is kept only for a USER source that is not the current user,
                // and is null otherwise.
                update { it.copy(status = AdLoadState.ERROR) }
            }.collectLatest { list ->
                update { prev ->
                    prev.copy(
                        groups = list.chunked(8).map { GroupItem(it) },
                        status = AwardGroups.statusOf(list),
                        selectedAward = prev.selectedAward ?: list.firstOrNull(),
                        name = name,
                        sourceId = if (source == AwardSource.USER && !UserContext.isMe(sourceId)) sourceId else null,
                    )
                }
            }
        }
    }

    fun selectAward(award: Award) = update { it.copy(selectedAward = award) }

    fun consumeAward(
        award: Award,
        source: AwardSource,
        sourceId: String,
        groupId: String?
    ) {
        launch {
            // Any exception from update, the API calls or toLogResult lands in onFailure.
            runCatching {
                update { it.copy(status = AdLoadState.LOADING) }
                // A null or empty groupId sends the award directly to the source. Otherwise the
                // award is consumed from the group.
                if (groupId.isNullOrEmpty()) {
                    awardAPI.sendAward(SendAwardBody(award.id, source.text, sourceId)).error.toLogResult()
                } else {
                    awardAPI.consumeAwardGroup(groupId, sourceId, AwardID(award.id)).error.toLogResult()
                }
                // This is reached only when the API call did not throw. The event reports a single
                // award by copying it with num = 1.
                update { it.copy(status = AdLoadState.SUCCESS, consumedAward = award) }
                // 发送勋章使用事件
                EventBus.post(
                    AwardConsumedEvent(
                        award = award.copy(num = 1),
                        source = source,
                        sourceId = sourceId
                    )
                )
            }.onFailure {
                // On failure the status returns to NONE rather than ERROR, and consumedAward is
                // left unchanged.
                update { it.copy(status = AdLoadState.NONE) }
            }
        }
    }

}
