/*
 * Turns each view-model UI state into the text of two FlowLabelsViews, one for profile interests
 * and one for subcategory interests. A state with no interest data leaves both views as they are.
 */
package pdb.app.user.setting

import kotlinx.coroutines.flow.FlowCollector
import pdb.app.base.wigets.FlowLabelsView
import unnamed.toLangString

class InterestLoader(
    private val profileLabel: FlowLabelsView,
    private val subcategoryLabel: FlowLabelsView
) : FlowCollector<UserProfileSettingViewModel.UiState> {
    override suspend fun emit(value: UserProfileSettingViewModel.UiState) {
        value.interestData?.let { data ->
            // Prefer the localized tag, falling back to the raw tag; only the first label is shown.
            data.profile?.let { profile ->
                profileLabel.setLabels(profile.map { it.tagI18n?.toLangString() ?: it.tag }.take(1))
            }
            // A null list leaves its view unchanged, while an empty list passes an empty label
            // list on.
            data.subcategory?.let { subcategory ->
                subcategoryLabel.setLabels(subcategory.map { it.tagI18n?.toLangString() ?: it.tag }.take(1))
            }
        }
    }
}
