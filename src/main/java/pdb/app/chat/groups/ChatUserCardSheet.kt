/*
 * Shows a bottom sheet holding a chat group member's card, built from a "groupID", "uid", "name"
 * and "urls" argument bundle that show fills in. The card starts with the passed name and photos,
 * then loadUserCard fetches the member's data for that group off the main thread and moves the
 * card's lazyMode from LOADING to SUCCESS or ERROR. Avatar and follow updates observed while the
 * view exists keep the card's user current. Clicks open the profile, follow the user and save it,
 * or open the award sheet and close this one.
 */
package pdb.app.chat.groups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pdb.app.base.R
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseBottomSheetDialogFragment
import pdb.app.chat.widgets.ChatUserPopupView
import pdb.app.common.UserContext
import pdb.app.common.track.Track
import pdb.app.fundation.award.AwardsConsumeSheet
import pdb.app.im.api.GroupApi
import pdb.app.repo.user.User
import pdb.app.repo.user.UserCardInfo
import unnamed.AvatarUpdate
import unnamed.AwardTarget
import unnamed.CardState
import unnamed.FollowUpdate
import unnamed.LazyMode
import unnamed.Network
import unnamed.UserRepo
import unnamed.UserUpdates
import unnamed.colorOf
import unnamed.follow
import unnamed.handleError
import unnamed.isFollowed
import unnamed.launch
import unnamed.withAlpha

class ChatUserCardSheet : BaseBottomSheetDialogFragment() {

    fun loadUserCard(cardView: ChatUserPopupView, groupID: String, uid: String) {
        launch {
            cardView.updateState { copy(lazyMode = LazyMode.LOADING) }
            // A throw from the request or from handleError ends up in onFailure, so the card shows
            // ERROR instead of crashing.
            runCatching {
                withContext(Dispatchers.IO) {
                    Network.retrofit().create(GroupApi::class.java)
                        .getGroupUserAwards(groupID, uid)
                        .also { handleError(it.error) }
                }
            }.onSuccess { result ->
                cardView.updateState { copy(user = result.data.user, lazyMode = LazyMode.SUCCESS) }
            }.onFailure {
                cardView.updateState { copy(lazyMode = LazyMode.ERROR) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // onViewCreated casts this root to FrameLayout, so it must stay one.
        return FrameLayout(requireContext())
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the navigation bar colour is set again each time the dialog
        // comes back.
        dialog?.window?.navigationBarColor = colorOf(R.color.content_bg).withAlpha(0.01f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()
        val cardView = ChatUserPopupView(context)
        val container = view as FrameLayout
        // Without uid or groupID the sheet stays an empty FrameLayout, with no card and no load.
        val uid = requireArguments().getString("uid") ?: return
        val groupID = requireArguments().getString("groupID") ?: return
        val name = requireArguments().getString("name")
        val photos = requireArguments().getString("urls")
        val userRepo = UserRepo()

        container.addView(cardView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
        ))

        cardView.onAvatarClick = {
            Router.toUser(uid = uid, fromDialog = true)
        }
        cardView.onFollowClick = onFollowClick@{
            // Does nothing until the state's user is a User, for example while only the initial
            // UserCardInfo is held.
            val user = cardView.state.user as? User ?: return@onFollowClick
            follow(
                user = user,
                context = cardView.context,
                host = UserContext.currentUserId(),
            ) {
                // Counts a follow only when the user is not followed at the time the callback
                // runs.
                if (!user.isFollowed) {
                    Track.followUser(uid = user.id)
                }
                launch {
                    userRepo.saveUser(host = UserContext.currentUserId(), user = user)
                }
            }
        }
        cardView.onSendAwardClick = {
            AwardsConsumeSheet.show(
                fm = parentFragmentManager,
                target = AwardTarget.USER,
                targetID = uid,
                postID = null,
                groupID = groupID,
                preselect = cardView.state.awards,
            )
            dismissAllowingStateLoss()
        }

        // Placeholder from the arguments, shown while loadUserCard is still loading.
        cardView.state = CardState(
            user = UserCardInfo(id = uid, name = name, photos = photos),
        )

        loadUserCard(cardView, groupID, uid)

        launch {
            UserUpdates.observe { update ->
                if (update is AvatarUpdate) {
                    // An AvatarUpdate is copied onto any User the card holds, with no id check. A
                    // FollowUpdate replaces the user only when its id equals uid.
                    val user = cardView.state.user as? User ?: return@observe
                    cardView.updateState { copy(user = user.copy(avatar = update.avatar)) }
                } else if (update is FollowUpdate && update.user.id == uid) {
                    cardView.updateState { copy(user = update.user) }
                }
            }
        }
    }

    companion object {

        /**
         * The keys must match those read in onViewCreated. Photos travel under "urls".
         */
        fun show(fm: FragmentManager, groupId: String, userId: String, name: String?, photos: String?) {
            ChatUserCardSheet().apply {
                arguments = Bundle().apply {
                    putString("groupID", groupId)
                    putString("uid", userId)
                    putString("name", name)
                    putString("urls", photos)
                }
            }.show(fm, "ChatUserCardSheet")
        }
    }

}
