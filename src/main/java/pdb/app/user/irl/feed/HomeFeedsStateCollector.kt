/*
 * Applies one UI state snapshot to the feeds fragment. Only the fields that are set are acted on,
 * and null fields are skipped. Nothing happens once the lifecycle is destroyed. Steps run in
 * source order, so a single state can refresh the page, open alerts and sheets, and move the pager
 * all at once. The jump to the first page always runs last.
 */
package pdb.app.user.irl.feed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.Lifecycle
import pdb.app.base.R.color
import pdb.app.base.R.id
import pdb.app.billing.R.drawable
import pdb.app.fundation.ActionAlertSheet
import pdb.app.wording.R.string
import unnamed.MessageAlert
import unnamed.PlayerState
import unnamed.coloredText
import unnamed.getColorInt
import unnamed.handle

class HomeFeedsStateCollector(
    private val lifecycle: Lifecycle,
    private val fragment: HomeFeedsFragment
) {

    suspend operator fun invoke(state: HomeFeedsViewModel.HomeFeedsUiState) {
        // Stops all work after destruction, because every later step reaches into the fragment's
        // views, context or fragment manager.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }

        state.loading?.let { if (it) fragment.showLoading() else fragment.hideLoading() }
        // Refreshes only when the emitted page index matches the pager's current item. For
        // example, a state of 2 while page 3 is showing does nothing.
        state.currentPage?.let { if (it == fragment.binding.feedsPager.currentItem) fragment.refreshCurrentPage() }
        // Any non-null reloadPage value, whatever it holds, both refreshes the page and dismisses
        // the guide.
        state.reloadPage?.let { fragment.refreshCurrentPage(); fragment.dismissGuide() }
        state.feedEvents.handle(ChangeRefreshHandler(fragment))
        state.transformA?.let { fragment.binding.feedsPager.requestTransform() }
        state.transformB?.let { fragment.binding.feedsPager.requestTransform() }
        state.playerStatus?.let { playerStatus ->
            when (playerStatus) {
                // Loading and error states go to feedStatusView. Every other state resets the
                // nullable playerStatusView to NONE rather than passing the state on.
                PlayerState.LOADING, PlayerState.ERROR -> fragment.feedStatusView.updateStatus(playerStatus)
                else -> fragment.playerStatusView?.updateStatus(PlayerState.NONE)
            }
        }
        state.errorMessage?.let { message -> fragment.showFeedError(message) }
        state.guideEvents.handle(GuideVisibilityHandler(fragment))
        state.upgradeComment?.let { comment ->
            MessageAlert(
                context = fragment.requireContext(),
                title = comment.title,
                subtitle = comment.description,
                onLinkClick = UpgradeLinkClickListener(comment)
            ).setButtons(
                MessageAlert.ButtonSpec(
                    id = id.common_ok,
                    text = comment.confirmText
                ),
                MessageAlert.ButtonSpec(
                    id = id.common_cancel,
                    text = comment.cancelText
                )
            ).show()
        }
        state.likeUpgrade?.let { upgrade ->
            IRLLikeUpgradeSheet.show(
                fragment.parentFragmentManager,
                upgrade
            )
        }
        // Refreshes only when the request is for the profile currently shown, so replies aimed at
        // other profiles leave the page alone.
        state.replyRequest?.let { request ->
            if (request.profileId == fragment.currentProfile?.id) {
                fragment.refreshCurrentPage()
            }
        }
        state.pairDialog?.let { (title, message) -> fragment.dialogHost.show(title, message) }
        // Builds a two-button sheet. The ok button shows the upgrade text in the premium colour,
        // the cancel button is plain, and the chosen result goes to PremiumAlertResultHandler.
        state.premiumAlert?.let {
            val textSpan = AnnotatedString(fragment.getString(string.irl_reply_upgrade_title))
            val subTextSpan = AnnotatedString(fragment.getString(string.irl_reply_upgrade_subtitle))
            val action = ActionAlertSheet.ActionAlertButton(
                actionButtonId = id.common_ok,
                actionButtonText = coloredText(
                    fragment.getString(string.upgrade_to_premoium),
                    Color(fragment.getColorInt(color.premium_main))
                ),
                actionButtonColor = Color(fragment.getColorInt(color.gray_01))
            )
            val cancelBtn = ActionAlertSheet.ActionAlertButton(
                actionButtonId = id.common_cancel,
                actionButtonText = AnnotatedString(fragment.getString(string.common_cancel)),
                actionButtonColor = Color(fragment.getColorInt(color.gray_04))
            )
            val content = ActionAlertSheet.ActionAlertContent(
                contentIcon = drawable.premium_view_sent_request,
                contentTextSpan = textSpan,
                contentSubTextSpan = subTextSpan,
                alertActions = listOf(action, cancelBtn)
            )
            ActionAlertSheet.show(
                fragmentManager = fragment.parentFragmentManager,
                content = content,
                resultHandler = PremiumAlertResultHandler(fragment),
            )
        }
        // A false or null value leaves the pager where it is, and when true the jump to page 0 is
        // not animated.
        if (state.toFirstPage == true) {
            fragment.binding.feedsPager.setCurrentItem(0, false)
        }
    }
}
