package pdb.app.user.profile

import android.animation.Animator
import android.app.Activity
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import pdb.app.base.R
import pdb.app.base.router.Router
import pdb.app.base.toast.AppToast
import pdb.app.base.wigets.guide.GuideView
import pdb.app.common.collections.PickCollectionArgs
import pdb.app.common.collections.PickCollectionFolderSheet
import pdb.app.profilebase.SubcategoriesAdapter
import pdb.app.repo.analysis.AnalysisDetailData
import pdb.app.repo.community.CommunityEvent
import pdb.app.repo.profile.Profile
import pdb.app.user.databinding.FragmentProfileDetailBinding
import pdb.app.wording.R as WordingR
import unnamed.AdLoadState
import unnamed.CollectionItemType
import unnamed.ErrorWrapper
import unnamed.KeyValueStore
import unnamed.ProfileLoadResult
import unnamed.Resource
import unnamed.dp2i
import unnamed.onChanged
import unnamed.removeFromParent
import unnamed.screenWidth

class FlagCollector(private val fragment: ProfileDetailFragment) : FlowCollector<Resource<Boolean>> {
    override suspend fun emit(value: Resource<Boolean>) {
        // Only an explicit false resets. True or null data leaves the button and panel as they
        // are.
        if (value.data == false) {
            fragment.BD.ivAdd.reset()
            fragment.BD.floatPanel.collapse()
        }
    }
}

class PeekTabCollector(private val fragment: ProfileDetailFragment) : FlowCollector<AnalysisDetailData?> {
    override suspend fun emit(value: AnalysisDetailData?) {
        value ?: return

        val profileData = fragment.VM.profileInfo.value.data ?: return
        val profile = profileData.profile

        // The comment count is raised before the counts are read below, so the tab shows the
        // raised number.
        profileData.increaseCommentCount()

        // update tab data
        fragment.BD.peekTab.updateCounts(
                if (profile.allowCommenting) {
                    profileData.commentCount()
                } else -1,
                if (profileData.allowBoardConnecting) {
                    profileData.postCount()
                } else -1,
        )

        // select the first tab unless the user already picked one
        if (!fragment.BD.peekTab.hasManualTap) {
            fragment.BD.peekTab.setTabOneSelected(true)
        }

        fragment.refreshFabState()
    }
}

class LoadStateCollector(private val scope: CoroutineScope, private val fragment: ProfileDetailFragment) : FlowCollector<Resource<ProfileLoadResult>> {
    override suspend fun emit(value: Resource<ProfileLoadResult>) {
        // Emissions that arrive after the scope is cancelled return here, before any fragment
        // method runs.
        if (!scope.isActive) return

        if (value.status == AdLoadState.LOADING) {
            fragment.showLoading()
        } else {
            // Every settled status, ERROR included, reloads the profile. Only SUCCESS also hands
            // the loaded data on.
            fragment.reloadProfile()
            if (value.status == AdLoadState.SUCCESS) {
                fragment.onBoardSelectedFromView(value.data)
            }
        }
    }
}

class SubcategoriesRunnable(
        private val view: View,
        private val binding: FragmentProfileDetailBinding,
        private val profile: Profile,
        private val fragment: ProfileDetailFragment) : Runnable {
    override fun run() {
        // The adapter is created only on the first run, sized to the list's current width. Later
        // runs reuse it and only replace the items.
        val adapter = binding.rvSubcategories.adapter as? SubcategoriesAdapter ?: SubcategoriesAdapter(
                binding.rvSubcategories.width).also {
            binding.rvSubcategories.adapter = it
            it.setListener(fragment)
        }
        // Null subcategories clear the list instead of leaving the old items.
        adapter.setItems(profile.subcategories ?: emptyList())
    }
}

class ShareClickListener(private val fragment: ProfileDetailFragment) : ErrorWrapper {
    override fun onClick(view: View, activity: Activity) {
        // The sheet needs a supportFragmentManager, so any other host makes the action do nothing.
        if (activity is FragmentActivity) {
            PickCollectionFolderSheet.show(activity.supportFragmentManager, PickCollectionArgs(
                    fragment.account.userId,
                    CollectionItemType.PROFILE.text,
                    fragment.profileId
            ))
        }
    }
}

class SaveResultCollector(private val fragment: ProfileDetailFragment) : FlowCollector<AdLoadState> {
    override suspend fun emit(value: AdLoadState) {
        if (value == AdLoadState.SUCCESS) {
            AppToast.builder().icon(R.drawable.ic_done)
                    .message(fragment.getString(WordingR.string.common_saved_to_default_collection))
                    .gravity(Gravity.BOTTOM)
                    .actionText(fragment.getString(WordingR.string.common_Change))
                    .actionPadding(8)
                    .duration(5000L)
                    .onAction(ShareClickListener(fragment))
                    .show()
        } else if (value == AdLoadState.ERROR) {
            // On ERROR the folder picker opens straight away. Other states show nothing.
            PickCollectionFolderSheet.show(fragment.parentFragmentManager, PickCollectionArgs(
                    fragment.account.userId,
                    CollectionItemType.PROFILE.text,
                    fragment.profileId
            ))
        }
    }
}

class CommunityChangeHandler(private val fragment: ProfileDetailFragment) : (CommunityEvent) -> Unit {
    override fun invoke(event: CommunityEvent) {
        val profileData = fragment.VM.profileInfo.value.data ?: return
        val profile = profileData.profile

        // A feature the profile disables is sent as -1 instead of its real count.
        fragment.BD.peekTab.updateCounts(
                if (profile.allowCommenting) {
                    profileData.commentCount()
                } else -1,
                if (profileData.allowBoardConnecting) {
                    profileData.postCount()
                } else -1,
        )

        // This path always deselects the first tab, even if the user picked one.
        fragment.BD.peekTab.setTabOneSelected(false)

        fragment.refreshFabState()
    }
}

class ViewModelStateCollector(private val fragment: ProfileDetailFragment) : FlowCollector<ProfileDetailViewModel.UiState> {
    override suspend fun emit(value: ProfileDetailViewModel.UiState) {
        value.community.onChanged(CommunityChangeHandler(fragment))
    }
}

class GuideLeftLayout(private val fragment: ProfileDetailFragment, private val guideView: GuideView) : (FrameLayout.LayoutParams, Rect) -> Unit {
    override fun invoke(lp: FrameLayout.LayoutParams, rect: Rect) {
        // The fragment may have lost its context by layout time, so the guide is removed instead
        // of positioned.
        if (fragment.context == null) {
            guideView.removeFromParent()
        } else {
            lp.gravity = Gravity.END or Gravity.TOP
            // This is the distance from the button's left edge to the screen's right edge, which
            // puts the guide's end at the button's start. Example: screen 1080, x 900 gives a
            // marginEnd of 180.
            lp.marginEnd =
                    (screenWidth() - fragment.BD.toolbarButton.x).toInt()
            // This places the guide just below the button, shifted down by the header's height as
            // well.
            lp.topMargin =
                    (fragment.BD.toolbarButton.y + fragment.BD.toolbarButton.measuredHeight + fragment.BD.header.measuredHeight).toInt()
        }
    }
}

class GuideDoneHandler(private val fragment: ProfileDetailFragment) : (String) -> Unit {
    override fun invoke(it: String) {
        // The key is scoped to the account, so completion is recorded separately for each account.
        KeyValueStore.instance().putBoolean(fragment.account.scopedKey("profileGuideDoneV2"), true)
    }
}

class GuideAddLayout(private val fragment: ProfileDetailFragment, private val guideView: GuideView) : (FrameLayout.LayoutParams, Rect) -> Unit {
    override fun invoke(lp: FrameLayout.LayoutParams, rect: Rect) {
        // With no context, dp2i and requireContext can't be used, so the guide is removed.
        if (fragment.context == null) {
            guideView.removeFromParent()
        } else {
            lp.gravity = Gravity.END or Gravity.BOTTOM
            lp.marginEnd = 86.dp2i(fragment.requireContext())
            val layoutParams = fragment.BD.ivAdd.layoutParams
            val marginLayoutParams = layoutParams as? ViewGroup.MarginLayoutParams
            // This reaches the vertical middle of the add button. Example: margin 16 and height 56
            // give 44. Non-margin params count as 0.
            lp.bottomMargin =
                    (marginLayoutParams?.bottomMargin ?: 0) + fragment.BD.ivAdd.measuredHeight / 2
        }
    }
}

class TitleProvider(private val profileDetailData: Profile) : () -> String {
    override fun invoke() = "\uD83D\uDCD6 ${profileDetailData.name}"
}

object DashProvider : () -> String {
    override fun invoke() = "-"
}

class SubtitleProvider(
        private val profileDetailData: Profile,
        private val fragment: ProfileDetailFragment) : () -> String {
    /**
     * Only subcatID "4065" gets the friend subtitle. Every other profile gets the personality-tab
     * label.
     */
    override fun invoke() = if (profileDetailData.subcatID == "4065") "\uD83D\uDC96" +
            " " + profileDetailData.name + " & " + fragment.getString(WordingR.string.common_friend)
    else fragment.getString(WordingR.string.profile_personality_tab)
}

object InboxRoute : () -> Unit {
    override fun invoke() = Router.toInbox()
}

class CreateAiFriendCheck(private val fragment: ProfileDetailFragment) : () -> Boolean {
    override fun invoke(): Boolean {
        // Missing profile data counts as false.
        return fragment.VM.profileInfo.value.data?.profile?.showCreateAIFriend == true
    }
}

// Reads the animator when invoked, so an animator assigned later is still cancelled.
class CancelAnimation(private val animation: () -> Animator?) : () -> Unit {
    override fun invoke() {
        animation()?.cancel()
    }
}
