package pdb.app.community

/** The Following page: posts of the people the user follows. */
class HomeCommunityFollowingFragment : CommunityFeedFragment() {
    override fun feed() = viewModel.followFlow
}
