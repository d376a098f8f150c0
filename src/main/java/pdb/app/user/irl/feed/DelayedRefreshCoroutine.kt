/*
 * Waits five seconds, then starts the fragment's pulse animation. Cancelling the coroutine during
 * the delay skips it.
 */
package pdb.app.user.irl.feed

import kotlinx.coroutines.delay

suspend fun delayedRefresh(fragment: HomeFeedsFragment) {
    delay(5000L)
    fragment.startPulseAnimation()
}
