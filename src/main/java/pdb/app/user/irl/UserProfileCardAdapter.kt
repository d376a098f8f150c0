/*
 * Shows profile cards in two view types: type 1 is a fixed 72×96 dp ImageView for StoryCard, and
 * type 0 is a padded TextView for every other card. onCreateViewHolder and bindData split on the
 * same test. The casts to ImageView and TextView therefore hold only while getItemViewType maps
 * StoryCard alone to 1. Each holder registers its card view as a click view with BaseAdapter.
 */
package pdb.app.user.irl

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.wording.R as WordingR
import unnamed.AddStoryCard
import unnamed.PremiumSlotCard
import unnamed.ProfileCard
import unnamed.ProfileSettingCard
import unnamed.StoryCard
import unnamed.dp

/** The cards of a profile's stories strip (a story shows its picture); a card is tapped as a row and as its child. */
class UserProfileCardAdapter : BaseAdapter<ProfileCard>() {
    fun setCards(cards: List<ProfileCard>) = setItems(cards)

    /**
     * Any change to this mapping must match the view built in onCreateViewHolder, or bindData's
     * casts fail.
     */
    override fun getItemViewType(position: Int) = if (getItem(position) is StoryCard) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ProfileCard> {
        val card: View = if (viewType == 1) ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(72.dp, 96.dp)
            scaleType = ImageView.ScaleType.CENTER_CROP
        } else TextView(parent.context).apply { setPadding(24, 24, 24, 24) }
        return object : BaseViewHolder<ProfileCard>(card, this) {
            init {
                addOnClickView(card)
            }

            override fun bindData(data: ProfileCard, position: Int, payloads: List<Any>?) {
                if (data is StoryCard) {
                    // Loads only the story's server picURL, centre-cropped, and returns before the
                    // text branch.
                    requestManager().load(data.story.image?.picURL).centerCrop().into(card as ImageView)
                    return
                }
                (card as TextView).text = when (data) {
                    AddStoryCard -> "+"
                    PremiumSlotCard -> context.getString(WordingR.string.user_premium_get)
                    ProfileSettingCard -> context.getString(WordingR.string.edit_your_profile)
                    else -> ""
                }
            }
        }
    }
}
