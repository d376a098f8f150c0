/*
 * Shows a profile tab in one RecyclerView: a strip of profile cards (stories, a settings card, a
 * premium slot), a "Moments" label and the user's moments list, joined through a concat adapter.
 * Data comes from HomeUserProfileViewModel's uiState and momentUpdates flows into MomentsAdapter
 * and UserProfileCardAdapter, while app-wide event buses push post and moment changes straight
 * into the moments adapter. Clicks on moment rows and on cards come back to this fragment as the
 * shared child-click listener, which tells them apart by adapter type and routes them to voting,
 * the moment popup menu, editing, deletion or navigation. A content-block dialog is tied to a
 * second image picker, and pendingTempId carries the blocked story's id from that dialog to the
 * picker's result.
 */
package pdb.app.user

import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View

import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.coroutines.flow.collectLatest

import pdb.app.base.R as BaseR
import pdb.app.base.common.PickImages
import pdb.app.base.router.BasicCoverNameInfo
import pdb.app.base.router.Router
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.showText
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.CustomViewAdapter
import pdb.app.base.ui.popup.AppPopup
import pdb.app.base.wigets.EmptyView
import pdb.app.base.wigets.LoadStatusView
import pdb.app.base.wigets.PBDTextView
import pdb.app.base.wigets.StateLayout
import pdb.app.billing.BillingSubscriberFragment
import pdb.app.billing.PremiumIRLSlot
import pdb.app.common.BaseUserFragment
import pdb.app.common.R as CommonR
import pdb.app.common.UserContext
import pdb.app.profilebase.R as ProfileBaseR
import pdb.app.profilebase.post.SharePostCommentViewModel
import pdb.app.repo.common.VoteType
import pdb.app.repo.post.Post
import pdb.app.repo.user.Moment
import pdb.app.user.databinding.FragmentUserMomentsTabBinding
import pdb.app.user.irl.IRLMomentStoriesView
import pdb.app.user.irl.UserProfileCardAdapter
import pdb.app.user.moments.MomentsAdapter
import pdb.app.user.setting.UserProfileSettingActivity
import pdb.app.wording.R as WordingR

import unnamed.AppAlertDialog
import unnamed.AppEvent
import unnamed.AppEventBus
import unnamed.EditReplyEvent
import unnamed.EventBus
import unnamed.LoadState
import unnamed.MomentEvent
import unnamed.OnItemChildClickListener
import unnamed.OnItemClickListener
import unnamed.PostCreatedEvent
import unnamed.PostEvent
import unnamed.PremiumSlotCard
import unnamed.ProfileCard
import unnamed.ProfileSettingCard
import unnamed.StoryCard
import unnamed.UriResultHandler
import unnamed.ViewBindingDelegate
import unnamed.collectState
import unnamed.dp2px
import unnamed.dpToPx
import unnamed.getColorCompat
import unnamed.mapTo
import unnamed.onChanged
import unnamed.onChangedOrForced
import unnamed.resolveColor

/**
 * Profile "Moments" tab: the IRL moment stories, the "Moments" header and the
 * moments feed.
 */
class UserMomentsTabFragment :
    BaseUserFragment<HomeUserProfileViewModel>(
        R.layout.fragment_user_moments_tab,
        HomeUserProfileViewModel::class.java,
        true,
    ),
    OnItemClickListener, OnItemChildClickListener {

    /**
     * The arguments written here are the only source of uid and tag: `uid` reads them lazily and
     * onViewCreated reads tag, so a fragment built without this factory fails when its view is
     * created.
     */
    companion object {
        fun newInstance(uid: String, tag: Int): UserMomentsTabFragment {
            return UserMomentsTabFragment().apply {
                arguments = Bundle().apply {
                    putString("uid", uid)
                    putInt("tag", tag)
                }
            }
        }
    }

    /**
     * Set only in onViewCreated, so onRefresh and the menu code see null until the view exists;
     * the local val in onViewCreated shadows this field.
     */
    private var adapter: MomentsAdapter? = null
    private val binding: FragmentUserMomentsTabBinding by ViewBindingDelegate { fragment: Fragment ->
        val root = fragment.requireView()
        if (root is StateLayout) {
            // Bind to the content view of the state layout when there is one
            FragmentUserMomentsTabBinding.bind(root.contentView() ?: fragment.requireView())
        } else {
            FragmentUserMomentsTabBinding.bind(fragment.requireView())
        }
    }
    /**
     * The non-null assertion throws if the "uid" argument is absent, and the value is read once
     * and then cached for the fragment's lifetime.
     */
    private val uid: String by lazy { requireArguments().getString("uid")!! }
    /**
     * Created with the fragment rather than the view, so it outlives view recreation and is
     * attached again to the stories RecyclerView on each onViewCreated.
     */
    private val cardAdapter: UserProfileCardAdapter = UserProfileCardAdapter()

    /**
     * Carries a blocked story's temp id from the block dialog to the story picker or editor
     * result, and is reset to null once it has been handed on.
     */
    private var pendingTempId: String? = null

    /**
     * Result launchers are registered in property initializers because the Activity Result API
     * requires registration before the fragment is started; this one starts a new moment post.
     */
    private val pickImageLauncher =
        registerForActivityResult(PickImages()) { onCreatePostImagesPicked(it) }

    /**
     * A separate launcher for the same contract, so its result goes to the story editor instead of
     * the create-post screen.
     */
    private val storyImageLauncher =
        registerForActivityResult(PickImages()) { onStoryImagePicked(it) }

    /**
     * The temp id is cleared after the editor opens, so a later result cannot reuse an id that has
     * already been handled.
     */
    private val storyEditorHandler =
        UriResultHandler(this) { openStoryEditor(it, pendingTempId).also { pendingTempId = null } }

    private fun onCreatePostImagesPicked(list: List<Uri>?) {
        // Only the first picked URI is used; a null or empty list, as a cancelled pick gives,
        // returns without navigating.
        val uri = list?.firstOrNull() ?: return
        Router.toCreatePost(null, null, null, null, uri, "moment_post")
    }

    private fun onStoryImagePicked(list: List<Uri>?) {
        // The temp id is read and cleared before the null check, so even a cancelled pick drops
        // the pending id.
        val tempId = pendingTempId
        pendingTempId = null
        val uri = list?.firstOrNull() ?: return
        openStoryEditor(uri, tempId)
    }

    private fun openStoryEditor(uri: Uri, tempId: String?) {
        Router.toStoryEditor(uri, tempId)
    }

    override fun onRefresh() {
        // Does nothing before onViewCreated has stored the adapter.
        adapter?.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val userId = uid
        val tag = requireArguments().getInt("tag")

        // isOwn chooses the empty-state text, whether the edit button shows, whether profile cards
        // are requested here and whether PostCreatedEvent triggers a refresh.
        val isOwn = UserContext.isMe(userId)
        val adapter = MomentsAdapter(isOwn, tag)

        val emptyView = EmptyView(requireContext()).apply {
            setText(
                getString(
                    if (isOwn) WordingR.string.user_moment_empty_mine_hint
                    else WordingR.string.user_moment_empty_others_hint
                )
            )
            // The empty view's action opens the image picker to start a new moment post; if the
            // view has no action, no listener is set.
            action?.setOnClickListener { pickImageLauncher.launch(Unit) }
        }
        // Passed below as emptyViewFlipper, so the concat adapter can show loading, an error with
        // retry, or the empty view in place of the list.
        val errorView = LoadStatusView(
            requireContext(),
            minHeightDp = 100,
            showLoading = true,
            emptyView = emptyView,
            clickable = false,
        ).apply {
            setOnErrorRetryClick { adapter.retry() }
        }

        val momentsTextView = PBDTextView(requireContext()).apply {
            // INVISIBLE keeps the label's space in the layout; it turns VISIBLE only once the
            // moments list is non-empty.
            visibility = View.INVISIBLE
            textSize = 12f
            setFontWeight(500)
            setText(WordingR.string.common_Moments)
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            setTextColor(getColorCompat(BaseR.color.gray_04))
            // The 32dp top padding is later reset to 16dp whenever the stories strip is hidden.
            setPadding(
                dpToPx(16),
                dpToPx(32),
                dpToPx(16),
                dpToPx(8.5),
            )
            TextViewCompat.setCompoundDrawableTintList(
                this,
                ColorStateList.valueOf(getColorCompat(BaseR.color.gray_02))
            )
        }

        val storiesView = IRLMomentStoriesView(requireContext()).apply {
            tvEdit.isVisible = isOwn
            rvStories.adapter = cardAdapter
            // The edit button shows only on the user's own profile and opens the profile settings
            // activity.
            tvEdit.setOnClickListener {
                startActivity(Intent(requireContext(), UserProfileSettingActivity::class.java))
            }
        }

        // Both adapters report to this fragment; onItemChildClick tells them apart with type
        // checks.
        cardAdapter.setOnItemChildClickListener(this@UserMomentsTabFragment)
        cardAdapter.setOnItemClickListener(this@UserMomentsTabFragment)

        this.adapter = adapter
        adapter.setOnItemChildClickListener(this@UserMomentsTabFragment)

        binding.rv.layoutManager = LinearLayoutManager(requireContext())
        // Load-more and all footers are off, so the list shows whatever the view model loads in
        // one go, and a refresh calls loadMoments for this user.
        val concatAdapter = adapter.toConcatAdapter(
            viewLifecycleOwner.lifecycle,
            loadMoreEnabled = false,
            showNoMoreFooter = false,
            showLoadingFooter = false,
            emptyViewFlipper = errorView,
            refreshFactory = { viewModel.loadMoments(userId) },
        )
        // Inserting at 0 and then 1 puts the stories strip above the label, and both above the
        // moment rows.
        concatAdapter.addAdapter(
            0,
            CustomViewAdapter(
                customViewFactory = { storiesView }
            )
        )
        concatAdapter.addAdapter(
            1,
            CustomViewAdapter(
                customViewFactory = { momentsTextView }
            )
        )
        binding.rv.adapter = concatAdapter

        // collectLatest cancels work on an older emission when a newer one arrives; only states
        // that carry a diff change the adapter.
        launchOnView {
            viewModel
                .momentUpdates()
                .collectLatest { state ->
                    state.diff?.let { adapter.applyDiff(it) }
                }
        }
        launchOnView {
            viewModel
                .uiState()
                .collectState { state, force ->
                    state.moments.onChangedOrForced(force) { momentsState ->
                        val shouldTop = !isRestored() ||
                                adapter.itemCount <= 0 ||
                                momentsState?.scrollToTop == true
                        // Any status other than LOADING, success or error alike, goes through
                        // reload.
                        if (momentsState?.status == LoadState.LOADING) {
                            showLoading()
                        } else {
                            reload()
                        }
                        momentsState?.items?.let { moments ->
                            momentsTextView.visibility = if (moments.isEmpty()) View.INVISIBLE else View.VISIBLE
                            // Scrolling waits for the submit callback so it runs after the new
                            // items are applied, and it checks that the view still exists because
                            // the callback can arrive after the view is destroyed.
                            adapter.submitItems(moments) {
                                if (shouldTop && this@UserMomentsTabFragment.view != null) {
                                    binding.rv.scrollToPosition(0)
                                }
                            }
                        }
                    }
                    // Inside the block `this` is the card list; on the own profile the number of
                    // StoryCard entries is pushed to the view model's companion, so cards of
                    // [settings, story, story] report 2.
                    state.cards.onChanged {
                        cardAdapter.setCards(this)
                        if (UserContext.isMe(uid)) {
                            HomeUserProfileViewModel.updateStoryCount(count { it is StoryCard })
                        }
                    }
                    state.storiesStatus.onChanged {
                        // The strip shows only on SUCCESS; the label's top padding is then 32dp,
                        // or 16dp when the strip is gone, so the gap above the label does not grow
                        // on its own.
                        storiesView.visibility = if (this == LoadState.SUCCESS) View.VISIBLE else View.GONE
                        momentsTextView.setPadding(
                            momentsTextView.paddingLeft,
                            dpToPx(if (storiesView.visibility == View.VISIBLE) 32 else 16),
                            momentsTextView.paddingRight,
                            momentsTextView.paddingBottom,
                        )
                    }
                    state.blockedTempId.onChanged {
                        // An empty temp id is ignored; any non-empty id opens the block dialog for
                        // that story.
                        if (isNotEmpty()) {
                            showContentBlockDialog(this)
                        }
                    }
                }
        }
        // Profile cards are requested here only when viewing another user.
        if (!isOwn) {
            viewModel.loadProfileCards(userId)
        }

        launchOnView {
            // Only PostEvent and MomentEvent reach the adapter; every other event type is ignored,
            // and collection stops with the view's scope.
            AppEventBus.consumeForever { event: AppEvent ->
                when (event) {
                    is PostEvent -> adapter.handlePostEvent(event)
                    is MomentEvent -> adapter.handleMomentEvent(event)
                }
            }
        }
        // A post made from here (source "moment_post") is the user's newest moment.
        if (isOwn) launchOnView { EventBus.events().collect { if (it is PostCreatedEvent) adapter.refresh() } }
    }

    override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
    }

    /**
     * Moment rows and cards share this listener; the adapter type decides which branch handles the
     * click.
     */
    override fun onItemChildClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        if (adapter is MomentsAdapter) {
            when (view.id) {
                // All three ids open the same menu; if the row at that position is not a Moment,
                // the click does nothing.
                R.id.ivFeedMore, R.id.tvResourceRemoved, ProfileBaseR.id.ivMore -> {
                    showMomentMenu(
                        moment = this.adapter?.getItem(position) as Moment? ?: return,
                        view = view,
                        position = position,
                    )
                }

                // Works as a toggle: a post not yet voted up gets an up vote, otherwise the up
                // vote is cancelled, and the position lets the view model update that row.
                ProfileBaseR.id.ivVote, ProfileBaseR.id.tvVoteCount -> {
                    val moment = this.adapter?.getItem(position) as Moment? ?: return
                    val post = moment.requireTarget() as Post? ?: return
                    if (!post.isVoteUp()) {
                        viewModel.vote(
                            boardId = post.boardId(),
                            postId = post.id(),
                            intId = null,
                            position = position,
                            type = VoteType.up()
                        )
                    } else {
                        viewModel.cancelVote(
                            boardId = post.boardId(),
                            postId = post.id(),
                            intId = null,
                            position = position,
                            type = VoteType.up()
                        )
                    }
                }

                // The same toggle for down votes: a post not yet voted down gets a down vote,
                // otherwise that vote is cancelled.
                CommonR.id.ivDownVote, CommonR.id.tvDownVoteCount -> {
                    val moment = this.adapter?.getItem(position) as Moment? ?: return
                    val post = moment.requireTarget() as Post? ?: return
                    if (!post.isVoteDown()) {
                        viewModel.vote(
                            boardId = post.boardId(),
                            postId = post.id(),
                            intId = null,
                            position = position,
                            type = VoteType.down()
                        )
                    } else {
                        viewModel.cancelVote(
                            boardId = post.boardId(),
                            postId = post.id(),
                            intId = null,
                            position = position,
                            type = VoteType.down()
                        )
                    }
                }
            }
        } else if (adapter is UserProfileCardAdapter) {
            // The card is read from the cardAdapter field, not the adapter argument; a null or
            // unknown card does nothing, and a story card on another user's profile passes that
            // user's uid as shareTo, while the own profile passes null.
            when (val card = cardAdapter.itemAt(position) as ProfileCard?) {
                is ProfileSettingCard -> Router.toUserProfileSetting()
                is PremiumSlotCard -> BillingSubscriberFragment.show(parentFragmentManager, PremiumIRLSlot())
                is StoryCard -> Router.toStoryEditor(
                    null,
                    card.story().id,
                    createMoment = true,
                    shareTo = uid.takeIf { !UserContext.isMe(uid) }
                )
            }
        }
    }

    /**
     * Items are added as hide, edit, then delete; since hide is always added first, edit always
     * gets a 1dp divider, and delete always has one too.
     */
    private fun showMomentMenu(moment: Moment, view: View, position: Int) {
        val items = ArrayList<AppPopup.Item>()
        items.add(
            AppPopup.Item(
                id = BaseR.id.common_hide,
                title = getString(WordingR.string.user_remove_from_moments),
                leftIcon = BaseR.drawable.ic_eye_hide,
                iconTint = getColorCompat(BaseR.color.gray_01),
            )
        )
        items.add(
            AppPopup.Item(
                id = BaseR.id.common_edit,
                title = getString(WordingR.string.common_edit),
                leftIcon = BaseR.drawable.ic_edit_with_bound,
                iconTint = getColorCompat(BaseR.color.gray_01),
                dividerSpace = if (items.isNotEmpty()) dp2px(1, context) else 0,
            )
        )
        items.add(
            AppPopup.Item(
                id = BaseR.id.common_delete,
                title = getString(WordingR.string.common_delete),
                iconTint = getColorCompat(BaseR.color.sematic_error),
                dividerSpace = dp2px(1, context),
            )
        )
        AppPopup(requireContext())
            .setItems(
                items,
                gravity = Gravity.END,
                onClick = { onMomentMenuClick(moment, position, it) },
            )
            .showAtAnchor(view)
    }

    /**
     * The clicked item's view id picks the action: hide runs at once, delete first asks for
     * confirmation, and edit first checks the board.
     */
    private fun onMomentMenuClick(moment: Moment, position: Int, view: View) {
        val id = view.id
        if (id == BaseR.id.common_hide) {
            viewModel.hideMoment(uid, moment.id)
        } else if (id == BaseR.id.common_delete) {
            val post = moment.requireTarget() as Post? ?: return
            val context = requireContext()
            AppAlertDialog(
                context = context,
                title = context.getString(WordingR.string.alert_prceed_deleted),
                msg = context.getString(WordingR.string.alert_proceed_delete_content),
                onClick = { onDeleteConfirmClick(post, position, moment, it) },
            ).withActions(
                arrayOf(
                    AppAlertDialog.Button(BaseR.id.common_cancel, context.getString(WordingR.string.common_cancel)),
                    AppAlertDialog.Button(
                        BaseR.id.common_delete,
                        context.getString(WordingR.string.common_delete),
                        context.resolveColor(BaseR.color.sematic_error),
                    ),
                ),
            ).show()
        } else if (id == BaseR.id.common_edit) {
            val post = moment.requireTarget() as Post? ?: return
            // Editing stops with a toast when the post's board is known and banned.
            if (post.board?.isBanned == true) {
                AppToast.showText(getString(WordingR.string.board_can_not_reply_of_banned))
                return
            }
            // Replies are edited through the shared SharePostCommentViewModel; other posts open
            // the update-post screen.
            if (post.isReply()) {
                obtainViewModel(SharePostCommentViewModel::class.java, true)
                    .requestEdit(EditReplyEvent(post, position))
            } else {
                // The board name falls back from the loaded board to the post's stored name and
                // then to an empty string; the cover falls back from board to post.
                val info = BasicCoverNameInfo(
                    post.boardId(),
                    post.board?.name() ?: post.boardName() ?: "",
                    post.board?.coverUrl() ?: post.boardCoverUrl(),
                )
                val board = post.board
                // Image posting is off when the board object is missing.
                val canPostImage = if (board != null) board.canPostImage else false
                Router.toUpdatePost(
                    info,
                    post.id(),
                    post.title(),
                    post.content(),
                    post.postImages()?.mapTo { ArrayList<Parcelable>(this) },
                    post.audios()?.mapTo { ArrayList<Parcelable>(this) },
                    canPostImage,
                    post.functionList()?.let { ArrayList(it) },
                )
            }
        }
    }

    private fun onDeleteConfirmClick(post: Post, position: Int, moment: Moment, view: View) {
        // Only the delete button deletes; cancel just closes the dialog.
        if (view.id == BaseR.id.common_delete) {
            viewModel.deleteMoment(post, position, uid, moment.id)
        }
    }

    private fun onBlockDialogClick(
        tempId: String,
        view: View,
    ) {
        when (view.id) {
            // The temp id has to be stored before the picker opens, because onStoryImagePicked
            // reads it back once the result arrives.
            BaseR.id.common_replace -> {
                // The stored temp id is read later by onStoryImagePicked, so it is set before the
                // story pick.
                pendingTempId = tempId
                storyImageLauncher.launch(Unit)
            }

            BaseR.id.common_share -> {
                // A built-in guideline link is used when the user config has no URL set.
                val link = configStore().userConfigs().value.urlConfig?.communityGuideLineLink
                    ?: "https://www.community-guide.example/rules_guidelines"
                Router.tryRoute(link)
            }
        }
    }

    /**
     * The dialog offers two ways forward: replace the blocked story with a new image, which reuses
     * tempId, or open the community guidelines.
     */
    private fun showContentBlockDialog(tempId: String) {
        AppAlertDialog(
            context = requireContext(),
            title = getString(WordingR.string.irl_content_block_title),
            msg = getString(WordingR.string.irl_content_block_content),
            onClick = { onBlockDialogClick(tempId, it) }
        ).setActions(
            arrayOf(
                AppAlertDialog.Button(
                    BaseR.id.common_replace,
                    getString(WordingR.string.common_replace),
                    bold = true
                ),
                AppAlertDialog.Button(
                    BaseR.id.common_share,
                    getString(WordingR.string.irl_read_community_guideline),
                    bold = true
                )
            ),
            false,
        ).show()
    }
}
