package unnamed

import pdb.app.repo.irl.IRLFeed

/** One profile of the IRL feed. */
class FeedProfile(val feed: IRLFeed) {
    val id: String get() = feed.user.id

    fun stories() = feed.stories()

    fun chatChannel() = feed.chatChannel

    fun user() = feed.user
}

typealias FeedItem = FeedProfile
