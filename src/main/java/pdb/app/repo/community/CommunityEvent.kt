package pdb.app.repo.community

/** A change on a profile's community (a post made), for the profile page's counts. */
class CommunityEvent(val profileId: String)
