package pdb.app.user.irl

import android.view.ViewGroup
import android.widget.TextView
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.wording.R as WordingR
import unnamed.AddStoryCard
import unnamed.PremiumSlotCard
import unnamed.ProfileCard
import unnamed.ProfileSettingCard
import unnamed.StoryCard

/** The cards of a profile's stories strip; a card is tapped as a row and as its child. */
class UserProfileCardAdapter : BaseAdapter<ProfileCard>() {
    fun setCards(cards: List<ProfileCard>) = setItems(cards)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ProfileCard> {
        val card = TextView(parent.context).apply { setPadding(24, 24, 24, 24) }
        return object : BaseViewHolder<ProfileCard>(card, this) {
            init {
                addOnClickView(card)
            }

            override fun bindData(data: ProfileCard, position: Int, payloads: List<Any>?) {
                card.text = when (data) {
                    is StoryCard -> data.story.id
                    AddStoryCard -> "+"
                    PremiumSlotCard -> context.getString(WordingR.string.user_premium_get)
                    ProfileSettingCard -> context.getString(WordingR.string.edit_your_profile)
                    else -> ""
                }
            }
        }
    }
}
