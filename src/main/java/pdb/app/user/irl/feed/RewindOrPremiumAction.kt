/*
 * Opens chat with the previous profile's user when that profile has a chat channel. Otherwise, it
 * shows the unlimited-rewinds subscription sheet and records an irl_rewind premium event.
 */
package pdb.app.user.irl.feed

import pdb.app.base.router.Router
import pdb.app.billing.BillingSubscriberFragment
import pdb.app.billing.PremiumUnlimitedRewinds
import pdb.app.common.track.Track
import unnamed.FeedProfile

class RewindOrPremiumAction(
    private val preProfile: FeedProfile?,
    private val fragment: HomeFeedsFragment,
) : () -> Unit {

    override fun invoke() {
        val profile = preProfile
        val channel = profile?.chatChannel()
        // A null preProfile and a null channel both fall through to the premium path.
        if (profile != null && channel != null) {
            Router.toChat(channel.type, channel.channelID, profile.user().id)
        } else {
            BillingSubscriberFragment.show(fragment.parentFragmentManager, PremiumUnlimitedRewinds())
            Track.trackGetPremium("irl_rewind")
        }
    }
}
