package unnamed

import androidx.annotation.Keep
import pdb.app.common.UserContext
import pdb.app.repo.irl.Story
import pdb.app.repo.post.Post
import pdb.app.repo.user.Interest
import pdb.app.repo.user.UserInfo
import pdb.app.repo.user.VoiceAudio

/** A card of a profile's stories strip. */
abstract class ProfileCard

/** One of the user's IRL stories. */
data class StoryCard(val story: Story, val canEditMusic: Boolean = false) : ProfileCard() {
    fun story(): Story = story
}

/** The card that adds a story. */
object AddStoryCard : ProfileCard()

/** The card that offers an extra story slot with premium. */
object PremiumSlotCard : ProfileCard()

/** The card that opens the profile settings. */
object ProfileSettingCard : ProfileCard()

/** A tab of the profile page: its title and its id (R.id.tabUser...). */
data class UserTab(val name: String, val id: Int)

/** A hobby shown on a profile. */
data class HobbyItem(val tag: String)

/** A coin count change: [item] tells which coin. */
data class CoinInfo(private val item: CoinItem?) {
    data class CoinItem(private val type: String) {
        fun type(): String = type
    }

    fun item(): CoinItem? = item
}

val UserInfo.isCurrentUser: Boolean get() = UserContext.isCurrentUser(id)

fun UserInfo.voiceAudio(): VoiceAudio? = voice

/** The app's events that lists react to. */
open class AppEvent

/** A post changed (voted, edited, deleted). */
data class PostEvent(val post: Post, val deleted: Boolean = false) : AppEvent()

/** A moment was added or removed. */
data class MomentEvent(val momentId: String, val removed: Boolean) : AppEvent()

/** Asks to edit a reply. */
data class EditReplyEvent(val post: Post, val position: Int)


/** What a collection holds. */
enum class CollectionType(val text: String) { PROFILE("profile"), SUBCATEGORY("subcategory") }

/** The translation of the app's language, if any. */
fun Map<String, String>.toLangString(): String? =
    get(java.util.Locale.getDefault().language) ?: get("en")


/** The region code's country name. */
fun formatRegion(regionCode: String?): String =
    regionCode?.let { java.util.Locale("", it).displayCountry }.orEmpty()

/** An interest's tag as shown. */
fun Interest.shown(): String = tagI18n?.toLangString() ?: tag
