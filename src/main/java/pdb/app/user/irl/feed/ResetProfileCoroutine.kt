/*
 * Waits 16 ms, then resumes the current holder's indicator, skipping this if there is none.
 */
package pdb.app.user.irl.feed

import kotlinx.coroutines.delay

suspend fun resetProfile(fragment: HomeFeedsFragment) {
    delay(16L)
    fragment.currentViewHolder?.indicatorController?.resume()
}
