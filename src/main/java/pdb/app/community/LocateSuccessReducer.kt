/*
 * Reducer that sets locateState to SUCCESS and leaves the other UiState fields unchanged.
 */
package pdb.app.community

import pdb.app.community.HomeCommunityViewModel.UiState
import unnamed.LocateState

object LocateSuccessReducer : (UiState) -> UiState {
  override fun invoke(state: UiState): UiState {
    return state.copy(locateState = LocateState.SUCCESS)
  }
}
