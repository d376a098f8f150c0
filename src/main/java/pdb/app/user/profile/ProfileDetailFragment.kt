/*
 * Shows one personality profile: it loads the profile through ProfileDetailViewModel, and each
 * profile state that carries data is bound into the header, vote letters, cognitive functions, tab
 * names, counts and favorite state. A peek tab over the scrolling content holds a two-page
 * ViewPager with the personality and community tabs. Scrolling the content past its header drags
 * that tab open, and the expansion progress fades in the top bar title while shrinking the content
 * behind it. The add button's icon and visibility follow the selected tab and the expansion. Its
 * click opens voting or analysis pages, or post creation through onBoardSelected, which first asks
 * the view model to connect a board when none is known. Flows collected while resumed reload the
 * profile on updates, reorder the sections and react to save, analysis, community and board
 * connect results.
 */
package pdb.app.user.profile

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.SpannedString
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.animation.doOnEnd
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.get
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.PDBFragmentStateAdapter
import com.bumptech.glide.Glide
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import pdb.app.base.R
import pdb.app.base.router.BasicCoverNameInfo
import pdb.app.base.router.Router
import pdb.app.base.toast.AppToast
import pdb.app.base.ui.BaseActivity
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.web.WebBrowserActivity
import pdb.app.base.wigets.PBDTextView
import pdb.app.base.wigets.guide.GuideView
import pdb.app.base.wigets.guide.TextArrowGuideView
import pdb.app.common.UserContext
import pdb.app.common.collections.PickCollectionArgs
import pdb.app.common.collections.PickCollectionFolderSheet
import pdb.app.common.rate.InAppRateSheet
import pdb.app.common.report.ReportRulesPickerSheet
import pdb.app.common.source.SourceInfoSheet
import pdb.app.common.track.Track
import pdb.app.compose.widgets.TranslationSwitcher
import pdb.app.fundation.ai.AIFriendsAdapter
import pdb.app.fundation.ai.AIRelatedSource
import pdb.app.profilebase.BaseUserCommentFragment
import pdb.app.profilebase.ProfileShareState
import pdb.app.profilebase.SimpleProfileAdapter
import pdb.app.profilebase.SimpleSubcategoryAdapter
import pdb.app.profilebase.SubcategoriesAdapter
import pdb.app.profilebase.analysis.AnalysisAddOrEditFragment
import pdb.app.profilebase.analysis.AnalysisVoteEditMainFragment
import pdb.app.profilebase.analysis.AnalysisVoteEditMainViewModel
import pdb.app.profilebase.breakdown.VoteBreakdownFragment
import pdb.app.profilebase.share.ShareToSheet
import pdb.app.repo.ai.AIFriendAPIModel
import pdb.app.repo.analysis.UserTyping
import pdb.app.repo.profile.LetterInfo
import pdb.app.repo.profile.ProfileData
import pdb.app.repo.profile.ProfileTabOrderData
import pdb.app.profilebase.R as ProfileBaseR
import pdb.app.user.R as UserR
import pdb.app.user.databinding.FragmentProfileDetailBinding
import pdb.app.user.pdbpage.ManagerPDBPageActivity
import pdb.app.user.pdbpage.PDBPageContributorView
import pdb.app.user.profile.community.ProfileCommunityFragment
import pdb.app.user.profile.personality.ProfilePersonalityFragment
import pdb.app.wording.R as WordingR
import unnamed.AdLoadState
import unnamed.AppEventBus
import unnamed.CollectionItemType
import unnamed.onChanged
import unnamed.AppPrefs
import unnamed.BoardInfo
import unnamed.ContentType
import unnamed.FragmentViewBindingDelegate
import unnamed.IconSpan
import unnamed.OnItemClickListener
import unnamed.OnlineUserType
import unnamed.PrimaryColorExtractor
import unnamed.ScrollToTop
import unnamed.ShadowDrawable
import unnamed.ShareLinks
import unnamed.StatusBar
import unnamed.TopBarColorHelper
import unnamed.TopBarTitleHelper
import unnamed.TranslationSwitcherStyle
import unnamed.bindFavoriteState
import unnamed.catchErrors
import unnamed.colorOf
import unnamed.colorStateListOf
import unnamed.convert
import unnamed.doOnDestroy
import unnamed.dp
import unnamed.dpDoubleToPx
import unnamed.dpF
import unnamed.dpToPx
import unnamed.dpToPxF
import unnamed.ensureJoined
import unnamed.fadeIn
import unnamed.hide
import unnamed.ifNullOrEmpty
import unnamed.isInDebate
import unnamed.isTranslationEnabled
import unnamed.navigateBack
import unnamed.personalityLabels
import unnamed.pickLocalized
import unnamed.playClickAnim
import unnamed.push
import unnamed.pushPage
import unnamed.roundCorners
import unnamed.roundTopCorners
import unnamed.setRichText
import unnamed.toBrowserUrl
import unnamed.toPercentText
import unnamed.withAlpha

/**
 * A personality profile's page (opened by the route Router.toPersonality, argument "id"): the
 * profile with its votes and sections, its personality and community tabs, the save result's toast
 * with its "Change" action, the tab counts kept up with new analyses and community changes, the
 * board connect's load state and the subcategory row's clicks.
 */
class ProfileDetailFragment :
    BaseUserCommentFragment<ProfileDetailViewModel>(
        UserR.layout.fragment_profile_detail,
        ProfileDetailViewModel::class.java,
        true
    ),
    View.OnClickListener, OnItemClickListener {
    /**
     * Resolved from requireView() through the delegate, so the fragment's view must exist whenever
     * the binding is first read.
     */
    private val binding by FragmentViewBindingDelegate { FragmentProfileDetailBinding.bind(it.requireView()) }

    /**
     * Typed accessor for the base class's viewModel; every call site below goes through it.
     */
    private fun profileDetailViewModel(): ProfileDetailViewModel = viewModel

    /**
     * Read from the "id" argument on first access. A missing id makes requireNotNull throw instead
     * of loading a profile with no id.
     */
    private val profileId by lazy { requireNotNull(requireArguments().getString("id")) }

    /**
     * Keyed per profile as "profile_primary_color_<id>" and paints the root background with every
     * color it reports. bindProfile attaches it as a Glide listener on the first cover load only.
     * onViewCreated calls restoreCachedColor after setting the default gradient, so a reported
     * color replaces that gradient.
     */
    private val primaryColorExtractor: PrimaryColorExtractor by lazy {
        PrimaryColorExtractor(this, "profile_primary_color_$profileId") { color: Int ->
            binding.root.setBackgroundColor(color)
        }
    }

    /**
     * Installed on rvSubcategories in onViewCreated. bindProfile keeps the row's adapter only if
     * it is a SubcategoriesAdapter; otherwise it installs a new SubcategoriesAdapter built from
     * the row's width.
     */
    private val subcategoryAdapter = SimpleSubcategoryAdapter()
    private val actingAdapter = SimpleProfileAdapter()
    private val profilesAdapter = SimpleProfileAdapter()

    /**
     * Back is handled in layers. An open FAB menu closes first and resets the add icon. Otherwise
     * an expanded peek tab collapses. Only when neither is open does the page navigate back, and
     * each early return stops the later steps.
     */
    override fun onBackPressed() {
        if (binding.fabMenu.isShowing()) {
            binding.ivAdd.resetIcon()
            binding.fabMenu.dismiss()
            return
        }
        if (binding.peekTab.isExpanded()) {
            binding.peekTab.setExpanded(false)
            return
        }
        navigateBack(0)
    }

    /**
     * The bottom system inset goes into the content padding and the peek tab. It also lifts the
     * add button to 81dp and the online users view to 146dp above it. For example, a 48px inset at
     * density 2 gives the add button a bottom margin of 162 + 48 = 210px.
     */
    override fun onBottomInsetChanged(inset: Int) {
        binding.baseContent.updatePadding(bottom = inset)
        binding.peekTab.setBottomInset(inset)
        binding.ivAdd.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = 81.dpToPx(requireContext()) + inset
        }
        binding.onlineUsersView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = 146.dpToPx(requireContext()) + inset
        }
    }

    /**
     * Only a big system bar switches the activity to immersive; false leaves the status bar as it
     * is.
     */
    override fun onSystemBarsChanged(big: Boolean) {
        if (big) {
            activity?.let { StatusBar.setImmersive(it, true) }
        }
    }

    /**
     * Only clicks from a SubcategoriesAdapter open a subcategory; clicks reported by any other
     * adapter are ignored.
     */
    override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        if (adapter is SubcategoriesAdapter) {
            val subcategory = adapter.getItem(position)
            Router.toSubcategory(subcategory.id)
        }
    }

    /**
     * Stays false until the first bindProfile. While it is false, setCounts gets true as its third
     * argument and the profile's selectedTab is applied. Later binds keep the current tab unless
     * appBarChanged is true, and the profile collector always passes false.
     */
    private var hasLoadedProfile = false

    companion object {
        /**
         * Lives in the companion object, so one count is shared by every instance in the process.
         * bindProfile raises it once per fragment instance, and it is never reset here.
         */
        var profileViewCount: Int = 0
    }

    /**
     * Created and added to the top bar in onViewCreated. bindProfile shows it only when a
     * localized name exists and reads its translated state to choose the title.
     */
    private var translationSwitcher: TranslationSwitcher? = null

    /**
     * Stops the guide from being scheduled twice by one instance, since bindProfile can run for
     * every emitted profile state.
     */
    private var guideShown: Boolean = false

    /**
     * Makes the first bind the only one that attaches the color extractor, counts the view and
     * tracks it; later binds just reload the cover.
     */
    private var imageLoaded = false

    /**
     * Guides the user through the save button and then the add button. It is skipped when this
     * instance already scheduled it or when the user-scoped "profileGuideDoneV2" flag is done. The
     * attach callback marks that flag. The AI step becomes null through takeUnless when the older
     * "profileGuideDone" boolean is true, and listOfNotNull then leaves only the save step.
     */
    private fun showProfileGuide() {
        if (guideShown || AppPrefs.store().isDone(currentUser().scopedKey("profileGuideDoneV2"))) {
            return
        }

        guideShown = true
        launchWheneverResumed {
            // Runs 100 ms after the resumed block starts, before the guide view is attached to the
            // root.
            delay(100L)

            val guideView = GuideView(requireContext())
            // Tapping either step's target advances the guide with next().
            guideView
                .attach(binding.root) {
                    AppPrefs.store().markDone(currentUser().scopedKey("profileGuideDoneV2"))
                }
                .show(
                    listOfNotNull(
                        GuideView.Item(
                            "Save",
                            binding.saveLayout,
                            TextArrowGuideView(requireContext())
                                .text(WordingR.string.guide_profile_with_save)
                                .arrowUp(),
                            onClick = {
                                guideView.next()
                            },
                        ),
                        GuideView.Item(
                            "AI",
                            binding.ivAdd,
                            TextArrowGuideView(requireContext())
                                .text(WordingR.string.guide_profile_with_ai)
                                .arrowDown(),
                            onClick = {
                                guideView.next()
                            },
                        ).takeUnless { AppPrefs.getBoolean(currentUser().scopedKey("profileGuideDone"), false) },
                    )
                )
        }
    }

    /**
     * Writes one ProfileData into the page. The profile collector calls it for every state with
     * data, so repeats must be harmless: one-time work is gated by imageLoaded and
     * hasLoadedProfile. appBarChanged set to true re-applies the profile's selectedTab on a later
     * bind.
     */
    private fun bindProfile(
        data: ProfileData,
        binding: FragmentProfileDetailBinding,
        appBarChanged: Boolean,
    ) {
        val profile = data.profile
        // The AI friend view gets this profile as a search result with the PROFILE content type.
        // The profile's personalities become UserTyping pairs, or an empty list when the profile
        // has none.
        val searchResult = Router.SearchResult(profileId, profile.name, ContentType.PROFILE.text)
        binding.aiFriendView.setRelatedSource(
            AIRelatedSource(
                searchResult,
                profile.personalities?.map { UserTyping(it.personality, it.system) } ?: emptyList()
            )
        )

        // The request is rebuilt on every bind and falls back to the default cover both while
        // loading and on error.
        val task = Glide.with(this).asBitmap().load(profile.image?.picURL)
            .placeholder(R.drawable.img_default_profile_cover)
            .error(R.drawable.img_default_profile_cover)
        if (!imageLoaded) {
            imageLoaded = true
            task.addListener(primaryColorExtractor)

            // Each counted view raises the shared count. The 5th, 10th, 15th and later multiples
            // of 5 open the rate sheet and clear ratePromptPending, the flag onDestroy checks
            // before posting its own rate event.
            profileViewCount++
            if (profileViewCount > 0 && profileViewCount % 5 == 0) {
                ratePromptPending = false
                InAppRateSheet.show(parentFragmentManager, "FiveProfiles")
            }
            Track.profileViewed(profileId, data.profile.name)
        }
        task.into(binding.ivMainCover)

        // The switcher is hidden when there is no localized name. The localized name becomes the
        // title only when it is non-null and the switcher reports translated true. For example, a
        // localized name with the switcher off still shows profile.name.
        val localizedName = profile.i18n?.pickLocalized()
        translationSwitcher?.isVisible = !localizedName.isNullOrEmpty()
        val title: CharSequence =
            if (localizedName != null && translationSwitcher?.translated()?.value == true) {
                localizedName
            } else {
                profile.name
            }
        binding.tvName.text = title

        // On a PDB page only the contributor sees the settings action, and tab one falls back to
        // the bare profile name. Other profiles fall back to the formatted personality tab string
        // with the name.
        if (data.profile.isPDBPage) {
            val isContributor = UserContext.isCurrentUser(data.profile.contributor?.id)

            binding.sectionActions.tvSetting.isVisible = isContributor
            binding.peekTab.setTabOneName(profile.typologyTabName.ifNullOrEmpty { profile.name })
        } else {
            binding.peekTab.setTabOneName(profile.typologyTabName.ifNullOrEmpty {
                getString(WordingR.string.profile_personality_tab, profile.name)
            })
        }

        // The collapsed top bar shows the same cover and title as the header, so both stay in step
        // on every bind.
        topBarHelper?.let { helper ->
            glideRequest().load(profile.image?.picURL)
                .placeholder(R.drawable.img_default_profile_cover)
                .error(R.drawable.img_default_profile_cover)
                .into(helper.cover())
        }

        topBarHelper?.title()?.text = title

        bindFavoriteState(
            profile.isSavedByMe,
            profile.savedCount(),
            binding.ivFavorite,
            binding.tvFavoriteCount
        )

        // The vote letters, label votes, cognitive functions and their divider appear only when
        // the profile allows voting, and are hidden together otherwise.
        binding.sectionActions.root.isVisible = true
        if (profile.allowVoting()) {
            binding.labelVotes.isVisible = true
            binding.layoutVotes.root.isVisible = true
            binding.includeCognitive.root.isVisible = true
            binding.mbtiDivider.isVisible = true

            // Each of the four letter rows takes one axis of mbtiLetterStatus. A null axis shows
            // "-" and 0 percent (see bindVoteLetter).
            bindVoteLetter(
                binding.layoutVotes.tvVoteM,
                binding.layoutVotes.tvVotePercentOne,
                profile.mbtiLetterStatus?.energy
            )

            bindVoteLetter(
                binding.layoutVotes.tvVoteB,
                binding.layoutVotes.tvVotePercentTwo,
                profile.mbtiLetterStatus?.information
            )

            bindVoteLetter(
                binding.layoutVotes.tvVoteT,
                binding.layoutVotes.tvVotePercentThree,
                profile.mbtiLetterStatus?.decisions
            )

            bindVoteLetter(
                binding.layoutVotes.tvVoteI,
                binding.layoutVotes.tvVotePercentFour,
                profile.mbtiLetterStatus?.lifestyle
            )

            // A missing or empty cognitive function shows "-".
            binding.includeCognitive.tvFunctionOne.text =
                profile.cognitiveFunctions?.dom.ifNullOrEmpty { "-" }

            binding.includeCognitive.tvFunctionTwo.text =
                profile.cognitiveFunctions?.aux.ifNullOrEmpty { "-" }

            binding.includeCognitive.tvFunctionThree.text =
                profile.cognitiveFunctions?.tert.ifNullOrEmpty { "-" }

            binding.includeCognitive.tvFunctionFour.text =
                profile.cognitiveFunctions?.inf.ifNullOrEmpty { "-" }

            binding.labelVotes.bindPersonalities(personalityLabels(data.profile.personalities))
        } else {
            binding.labelVotes.isVisible = false
            binding.layoutVotes.root.isVisible = false
            binding.includeCognitive.root.isVisible = false
            binding.mbtiDivider.isVisible = false
        }
        // updateFabVisibility, called further down in this method, recomputes the add button's
        // visibility from the tab state and the expansion.
        binding.ivAdd.isVisible = profile.allowCommenting || data.allowBoardConnecting

        // The subcategory whose id equals subcatID supplies the property ID. Property ID "2" picks
        // the fandom tab name and anything else picks the community name; either one applies only
        // when communityTabName is null or empty.
        val propertyId = profile.subcategories?.firstOrNull { it.id == profile.subcatID }?.propertyID
        binding.peekTab.setTabTwoName(data.profile.communityTabName.ifNullOrEmpty {
            getString(
                if (propertyId == "2") {
                    WordingR.string.profile_fandom_tab
                } else {
                    WordingR.string.profile_community_tab
                }
            )
        })
        // A side whose feature is off gets -1 in place of a count: no commenting for tab one, no
        // board connecting for tab two. The third argument is true only before the first bind
        // completes.
        binding.peekTab.setCounts(
            if (profile.allowCommenting) data.commentCount() else -1,
            if (data.allowBoardConnecting) data.postCount() else -1,
            !hasLoadedProfile,
        )
        // A profile whose selectedTab is "community" opens on tab two, but only on the first bind
        // or when appBarChanged asks for it.
        if (!hasLoadedProfile || appBarChanged) {
            hasLoadedProfile = true
            if (profile.selectedTab == "community") {
                binding.peekTab.setTabOneSelected(false)
            }
        }

        updateFabVisibility()

        // Vote breakdowns and the board go into the shared ProfileShareState. onClick opens
        // VoteBreakdownFragment only after voteBreakdowns() is non-null there.
        shareViewModel(ProfileShareState::class.java, true).setVoteBreakdowns(profile.voteBreakdowns)
        shareViewModel(ProfileShareState::class.java, true)
            .setBoard(data.board, data.allowBoardConnecting, profile.id)
        // The profile's wiki text is rendered as rich text into the description section.
        binding.tvProfileContent.setRichText(profile.wiki)

        // Fills the subcategory row once it is laid out; a tap opens the subcategory (onItemClick).
        binding.rvSubcategories.post {
            // Runs after layout so the row's width is known. An existing SubcategoriesAdapter is
            // reused, and the new items replace the old ones.
            val adapter = binding.rvSubcategories.adapter as? SubcategoriesAdapter ?: SubcategoriesAdapter(
                binding.rvSubcategories.width
            ).also { binding.rvSubcategories.adapter = it }
            adapter.setListener(this)
            adapter.setItems(profile.subcategories ?: emptyList())
        }

        // Related works stay visible only while rvWorks has an adapter with at least one item; no
        // adapter counts as 0.
        binding.rvWorks.doOnPreDraw {
            binding.relatedWorksLayout.isVisible = (binding.rvWorks.adapter?.itemCount ?: 0) > 0
        }

        // The guide is offered only while tab two is selected and the add button is visible.
        if (!binding.peekTab.isFirstTabSelected() && binding.ivAdd.isVisible) {
            showProfileGuide()
        }
    }

    /**
     * Tab one shows the vote icon and tab two the feather icon. Visibility needs profile data and
     * then one of two cases. Either tab two is selected and the shortcut flag is true or the tab
     * is expanded, or tab one is selected, the tab is expanded and voting or commenting is
     * allowed. For example, tab one collapsed hides the button; tab two collapsed with
     * showCreatePostShortcut true shows it.
     */
    private fun updateFabVisibility() {
        if (binding.peekTab.isFirstTabSelected()) {
            binding.ivAdd.setImageResource(R.drawable.ic_pa_vote)
        } else {
            binding.ivAdd.setImageResource(R.drawable.ic_feather)
        }

        val data = profileDetailViewModel().profileState().value.data()
        val isVisible = data != null && (
            !binding.peekTab.isFirstTabSelected()
                && (data.profile.showCreatePostShortcut == true || binding.peekTab.isExpanded())
                || (data.profile.allowVoting() || data.profile.allowCommenting)
                && binding.peekTab.isExpanded() && binding.peekTab.isFirstTabSelected()
            )

        binding.ivAdd.isVisible = isVisible

        // An activity that is not a BaseActivity counts as a 0 inset, leaving the online users
        // view exactly 146dp above the bottom.
        val bottomOffset = (activity as? BaseActivity)?.bottomInset()?.value ?: 0
        binding.onlineUsersView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = 146.dp + bottomOffset
        }

        // The hint wrapper and the follow tip, once created by showAddButtonHint, are shown and
        // hidden together with the add button.
        fabWrapper?.isVisible = isVisible

        followTipView?.isVisible = isVisible
    }

    override fun onPause() {
        super.onPause()
        // The back callback is on only between onResume and onPause, so onBackPressed handles back
        // only for the resumed page.
        backPressedCallback().isEnabled = false
    }

    override fun onResume() {
        super.onResume()
        backPressedCallback().isEnabled = true
    }

    /**
     * One listener serves the top bar, the FAB menu, the vote views, the favorite views, the
     * actions section and the translation switcher, dispatching by view id.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.nav_back -> requireActivity().finish()
            // Does nothing until profile data exists. The view model's share URL wins, and a link
            // built from the id, name and subcategory is the fallback.
            R.id.appBarShare -> {
                val profile = profileDetailViewModel().profileState().value.data()?.profile ?: return
                ShareToSheet.show(
                    parentFragmentManager,
                    "",
                    profileDetailViewModel().shareUrl()
                        ?: ShareLinks.profileUrl(profile.id, profile.name, profile.subcategory),
                )
                Track.profileShared(profile.id, profile.name)
            }
            // Opens the same URL as sharing, converted with toBrowserUrl, in the in-app browser.
            R.id.appTopBarAdd -> {
                val profile = profileDetailViewModel().profileState().value.data()?.profile ?: return
                WebBrowserActivity.open(
                    requireContext(),
                    (profileDetailViewModel().shareUrl()
                        ?: ShareLinks.profileUrl(profile.id, profile.name, profile.subcategory)).toBrowserUrl()
                )
            }
            // bindVoteLetter sets alpha 0.6 on a letter that is in debate. Such a tap, while
            // bgMBTI is enabled, shows the in-debate toast instead of the breakdown.
            UserR.id.tvVoteM, UserR.id.tvVoteB, UserR.id.tvVoteT, UserR.id.tvVoteI -> {
                if (view!!.alpha <= 0.6f && binding.layoutVotes.bgMBTI.isEnabled) {
                    AppToast.make()
                        .icon(R.drawable.ic_chats)
                        .text(WordingR.string.in_debate)
                        .show()
                    return
                }
                // The breakdown page opens only once ProfileShareState holds breakdowns, and the
                // current profile data is handed over first.
                val voteBreakdownState = shareViewModel(ProfileShareState::class.java, true)
                if (voteBreakdownState.voteBreakdowns() == null) return
                voteBreakdownState.setProfileData(profileDetailViewModel().profileState().value.data())
                push(VoteBreakdownFragment.newInstance(profileId), exitAnim = true)
            }
            UserR.id.bgMBTI, UserR.id.bgAllVote, UserR.id.actionViewAllVote -> {
                val voteBreakdownState = shareViewModel(ProfileShareState::class.java, true)
                if (voteBreakdownState.voteBreakdowns() == null) return
                voteBreakdownState.setProfileData(profileDetailViewModel().profileState().value.data())
                push(VoteBreakdownFragment.newInstance(profileId), exitAnim = true)
            }
            // On tab one, a profile that allows voting opens the vote edit page and any other
            // profile opens the analysis add page. On tab two the board flow starts; a null board
            // makes onBoardSelected request a connect.
            UserR.id.ivAdd -> {
                val data = profileDetailViewModel().profileState().value.data() ?: return
                val profile = data.profile
                val board = data.board
                if (binding.peekTab.isFirstTabSelected()) {
                    if (profile.allowVoting()) {
                        requireActivity().pushPage(
                            AnalysisVoteEditMainFragment.newInstance(
                                profileId,
                                data.profile.convert { BasicCoverNameInfo(it.id, it.name, it.image?.picURL) },
                                data.profile.userTypings?.toTypedArray(),
                                true,
                                data.profile.allowVoting(),
                                if (data.profile.isPDBPage) data.profile.name else null
                            )
                        )
                    } else {
                        push(
                            AnalysisAddOrEditFragment.newInstance(
                                profileId,
                                null,
                                null,
                                profile.name,
                                if (profile.isPDBPage) profile.name else null
                            )
                        )
                    }
                } else {
                    onBoardSelected(board)
                }
            }
            // The FAB menu's board entry closes the menu, resets the icon and then runs the same
            // board flow as the add button.
            UserR.id.imgCd -> {
                binding.ivAdd.resetIcon()
                binding.fabMenu.dismiss()
                onBoardSelected(profileDetailViewModel().profileState().value.data()?.board)
            }
            // Opens the vote edit page whatever allowVoting is, passing that flag to the page
            // instead.
            UserR.id.imgPa -> {
                val data = profileDetailViewModel().profileState().value.data() ?: return
                requireActivity().pushPage(
                    AnalysisVoteEditMainFragment.newInstance(
                        profileId,
                        data.profile.convert { BasicCoverNameInfo(it.id, it.name, it.image?.picURL) },
                        data.profile.userTypings?.toTypedArray(),
                        true,
                        data.profile.allowVoting(),
                        if (data.profile.isPDBPage) data.profile.name else null
                    )
                )
            }
            // A profile already saved opens the folder picker and is tracked as collected.
            // Otherwise the view model saves it, and the result arrives through saveStates in
            // collectPageResults.
            UserR.id.ivFavorite, UserR.id.tvFavoriteCount -> {
                val data = profileDetailViewModel().profileState().value.data() ?: return
                view?.playClickAnim(lifecycle)
                if (data.profile.isSavedByMe) {
                    PickCollectionFolderSheet.show(
                        parentFragmentManager,
                        PickCollectionArgs(
                            currentUser().userId(),
                            ContentType.PROFILE.text,
                            profileId,
                        )
                    )

                    Track.profileCollected(profileId, data.profile.name)
                } else {
                    profileDetailViewModel().saveProfile(data)
                }
            }
            ProfileBaseR.id.tvReport -> {
                ReportRulesPickerSheet.show(
                    parentFragmentManager,
                    ContentType.PROFILE,
                    profileId
                )
            }
            ProfileBaseR.id.tvSource -> {
                val data = profileDetailViewModel().profileState().value.data() ?: return
                val profile = data.profile
                // When the profile has no credit, the summary is passed as empty text.
                SourceInfoSheet.show(
                    parentFragmentManager,
                    ContentType.PROFILE,
                    profileId,
                    profile.credit?.summary ?: "",
                )
            }
            R.id.translate_action -> {
                // Toggles the switcher first and then stores its new state in the view model;
                // bindProfile reads the switcher state the next time it runs.
                val switcher = view as TranslationSwitcher
                switcher.toggle()

                profileDetailViewModel().setTranslationEnabled(switcher.translated().value)
            }
        }
    }

    /**
     * Sets up views and listeners, starts the first load, then starts the collectors. Profile
     * binding happens only in the profileState collector, not directly here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backPressedCallback().isEnabled = true
        binding.root.setBackgroundResource(R.drawable.bg_defaul_gradient)
        binding.ivAdd.setOnClickListener(this)
        binding.ivAdd.roundCorners(-1)
        binding.viewDragIndicator.roundCorners(-1)
        binding.ivMainCover.roundCorners(8)
        binding.peekContainer.roundTopCorners(16.dpToPxF(requireContext()))

        binding.appTopBar.setClickListener(this)
        // The share icon is tinted white to match the white top bar content.
        binding.appTopBar.findViewById<ImageView>(UserR.id.appBarShare)?.imageTintList =
            colorStateListOf(colorOf(R.color.white))

        TopBarColorHelper.bind(binding.appTopBar, this, currentUser(), R.color.solid_white_100) { }

        // Styled white with a faint white background and hidden until bindProfile finds a
        // localized name. Its initial state comes from isTranslationEnabled(), and its id routes
        // its clicks to the translate_action branch of onClick.
        val switcher = TranslationSwitcher(requireContext())
        translationSwitcher = switcher
        switcher.style.value = TranslationSwitcherStyle(
            Color(colorOf(R.color.white)),
            Color(colorOf(R.color.white)).copy(alpha = 0.1f),
            Color(colorOf(R.color.white))
        )
        switcher.id = R.id.translate_action
        switcher.isVisible = false
        switcher.translated().value = isTranslationEnabled()
        binding.appTopBar.addEndView(switcher)
        switcher.setOnClickListener(this)

        // Created before any bind, so bindProfile can fill its cover and title. Its container
        // starts fully transparent and then follows the peek tab's expand progress.
        topBarHelper = TopBarTitleHelper(binding.appTopBar, false, "")

        val baseContent = binding.baseContent
        // Once the top bar is measured, the content is padded by its height so nothing starts
        // beneath it.
        binding.appTopBar.doOnPreDraw {
            baseContent.updatePadding(top = binding.appTopBar.height)
        }

        // The pager fills the root below the top bar. For example, a 2000px root with a 200px top
        // bar gives an 1800px pager.
        binding.profileViewPager.doOnPreDraw {
            binding.profileViewPager.updateLayoutParams {
                height = binding.root.height - binding.appTopBar.height
            }
        }

        binding.tvFavoriteCount.setTextStyle {
            copy(
                color = Color(colorOf(R.color.solid_yellow_01)),
                fontSize = 8.sp
            )
        }
        binding.stateLayout.setDefaultLoadingColor(-1)
        // The state layout swaps both the content and the peek container for its loading and error
        // states.
        binding.stateLayout.setContentViews(baseContent, binding.peekContainer)

        topBarHelper?.container()?.alpha = 0f

        val tvTitle = binding.aiFriendView.tvTitle
        tvTitle.textSize = 20f
        tvTitle.setFontWeight(600)
        // Builds the AI friends title as the label, a space, then a 16dp tinted question icon
        // spanning one more space. For a label of length L, the span covers [L+1, L+2).
        val builder = PBDTextView.SpanBuilder { }
        builder.append(getString(WordingR.string.ai_friends))
        builder.append(" ")
        val questionIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_question)?.apply {
            setBounds(0, 0, 16.dp, 16.dp)
            setTint(colorOf(R.color.solid_whitetrans_60))
        }
        val iconSpan = IconSpan(requireContext(), R.drawable.ic_question, drawable = questionIcon)
        val iconStart = builder.length
        builder.append(" ")
        builder.setSpan(iconSpan, iconStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tvTitle.text = SpannedString(builder)

        val adapter = AIFriendsAdapter()
        // The help link comes from the user's URL config, with a fixed fallback. The hint lambda
        // shows the add button hint. The last lambda loads this profile's AI friends and reveals
        // the view once they load.
        binding.aiFriendView.setup(
            shareViewModel(AIFriendAPIModel::class.java, true),
            viewLifecycleOwner,
            adapter,
            UserContext.current().configs().value.urlConfig?.communityAIWikiLink
                ?: "https://wiki.app.example/books/dictionary-faq/page/ai-friends",
            { showAddButtonHint() },
        ) { _ ->
            profileDetailViewModel().aiFriendsRepo().loadFriends(profileId) {
                binding.aiFriendView.isVisible = true
            }
        }

        launchWheneverResumed {
            // Any AI friend event reveals the AI friend view.
            profileDetailViewModel().aiFriendsRepo().friendEvents().collectLatest {
                binding.aiFriendView.isVisible = true
            }
        }
        launchWheneverResumed {
            // Each distinct profile update reloads the profile. collectLatest drops handling of an
            // older update when a newer one arrives.
            profileDetailViewModel().profileUpdates(profileId).distinctUntilChanged().collectLatest {
                profileDetailViewModel().loadProfile(profileId)
            }
        }

        // With progress p from 0 to 1, the title alpha is p, the content scales to 1 − 0.05p and
        // it moves down by 20dp × p. For example, p = 0.5 gives scale 0.975 and a 10dp shift.
        val parallaxOffset = 20.dpToPxF(requireContext())
        // Expanding the peek tab fades the top bar title in and shrinks the content behind it
        binding.peekTab.setExpendProgressListener { progress ->
            topBarHelper?.container()?.alpha = progress
            baseContent.scaleX = 1f - 0.05f * progress
            baseContent.scaleY = baseContent.scaleX
            baseContent.translationY = parallaxOffset * progress
        }

        binding.peekTab.attach(binding.root, binding.appTopBar)

        // Both counts start at -1, the value bindProfile uses for a disabled side, until the
        // profile arrives.
        binding.peekTab.setCounts(-1, -1)

        binding.fabMenu.setClickListener(this)

        binding.layoutVotes.tvVoteM.setOnClickListener(this)
        binding.layoutVotes.tvVoteB.setOnClickListener(this)
        binding.layoutVotes.tvVoteT.setOnClickListener(this)
        binding.layoutVotes.tvVoteI.setOnClickListener(this)
        binding.labelVotes.setOnClickListener(this)
        binding.layoutVotes.bgMBTI.setOnClickListener(this)

        binding.ivAdd.setOnClickListener(this)
        binding.ivFavorite.setOnClickListener(this)

        binding.tvFavoriteCount.setOnClickListener(this)

        binding.includeCognitive.bgAllVote.setOnClickListener(this)
        binding.includeCognitive.actionViewAllVote.setOnClickListener(this)

        binding.sectionActions.tvReport.setOnClickListener(this)
        binding.sectionActions.tvSource.setOnClickListener(this)

        binding.rvActing.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rvSubcategories.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rvProfiles.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rvActing.adapter = actingAdapter
        binding.rvProfiles.adapter = profilesAdapter
        binding.rvSubcategories.adapter = subcategoryAdapter

        binding.sectionActions.tvSetting.setOnClickListener {
            startActivity(Intent(requireContext(), ManagerPDBPageActivity::class.java))
        }

        // Per-gesture state shared by the scroll listener and the touch up and down handlers;
        // touch down resets it.
        var hasMoveUp = false
        var isStartMove = false
        var acceptScroller = true
        var offsetDy = 0

        // The first scroll event of a gesture records its direction. offset is how far the
        // viewport's bottom reaches past expandStart, the point where the header ends. A gesture
        // that began moving down and keeps moving down is ignored. Otherwise a positive offset on
        // a collapsed tab sets progress to offset / (content height − top bar height), capped at
        // 1. For example, offset 400 with heights 1800 and 200 gives 0.25.
        binding.baseContent.setOnScrollChangeListener(
            View.OnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                if (!isStartMove) {
                    hasMoveUp = scrollY >= oldScrollY
                    isStartMove = true
                }
                val expandStart = binding.contentHeader.height - binding.pageHeader.height +
                    binding.baseContent.paddingTop
                val offset = baseContent.height + scrollY - expandStart
                offsetDy = offset
                if (!hasMoveUp && oldScrollY > scrollY) {
                    return@OnScrollChangeListener
                }
                if (offset >= 0 && !binding.peekTab.isExpanded()) {
                    val progress = (offset / (binding.baseContent.height.toFloat() - binding.appTopBar.height))
                        .coerceAtMost(1f)
                    if (acceptScroller) {
                        binding.peekTab.setExpandProgress(progress)
                    }
                }
            }
        )

        // Expanding or collapsing changes the add button's visibility rule, so it is recomputed.
        binding.peekTab.setOnExpendChanged {
            updateFabVisibility()
        }

        // Lifting the finger after the viewport passed the expand point snaps the tab fully open.
        baseContent.setOnTouchUp {
            if (acceptScroller && offsetDy > 0) {
                binding.peekTab.setExpanded(true)
            }
        }

        baseContent.setOnTouchDown {
            isStartMove = false
            hasMoveUp = false
            acceptScroller = true
            offsetDy = 0
        }

        binding.rvWorks.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)

        // Swiping between pages is off, so only the peek tab's clicks change the page.
        binding.profileViewPager.isUserInputEnabled = false
        // Exactly two pages, personality and community; any other index throws.
        val fragmentAdapter = object : PDBFragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return 2
            }

            override fun createFragment(position: Int): Fragment {
                return when (position) {
                    0 -> ProfilePersonalityFragment.newInstance(profileId)
                    1 -> ProfileCommunityFragment()
                    else -> throw RuntimeException("unsupported tab index of $position")
                }
            }
        }
        binding.profileViewPager.adapter = fragmentAdapter
        // An animated tab click also expands the peek tab. Tapping the page already shown scrolls
        // it to the top when it implements ScrollToTop. The page switch itself is not animated.
        binding.peekTab.setTabClickListener { tabOne, anim ->
            if (anim) {
                binding.peekTab.setExpanded(true)
            }

            val tabIndex = if (tabOne) {
                profileDetailViewModel().profileState().value.data()?.let {
                    Track.personalityTabClicked(it.profile.id, it.profile.name)
                }
                0
            } else {
                profileDetailViewModel().profileState().value.data()?.let {
                    Track.communityTabClicked(it.profile.id, it.profile.name)
                }
                1
            }

            if (binding.profileViewPager.currentItem == tabIndex) {
                val fragment = fragmentAdapter.getFragment(tabIndex)
                (fragment as? ScrollToTop)?.scrollToTop()
            }
            binding.profileViewPager.setCurrentItem(tabIndex, false)

            updateFabVisibility()
        }

        // The first load; the result reaches bindProfile through the profileState collector below.
        profileDetailViewModel().loadProfile(profileId)

        binding.onlineUsersView.bind(OnlineUserType.Profile, profileId, viewLifecycleOwner.lifecycle)

        primaryColorExtractor.restoreCachedColor()

        launchWheneverResumed {
            // States without data are skipped, so only loaded profiles are bound, always with
            // appBarChanged false.
            profileDetailViewModel().profileState().collect { state ->
                state.data()?.let { bindProfile(it, binding, false) }
            }
        }

        launchWheneverResumed {
            val lifecycle = lifecycle
            profileDetailViewModel().tabOrderEvents().onEach {
                // Tab order and hint events act only while the lifecycle is at least STARTED;
                // other events are consumed without effect.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    applyTabOrder(it)
                }
            }.catchErrors().collect()
        }

        launchWheneverResumed {
            val lifecycle = lifecycle
            profileDetailViewModel().addHintEvents().onEach {
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    showAddButtonHint()
                }
            }.catchErrors().collect()
        }

        binding.stateLayout.setOnErrorRetryClick {
            profileDetailViewModel().loadProfile(profileId)
        }

        launchWheneverResumed {
            // A vote saved on the shared vote edit view model reloads the profile so the letters
            // and counts refresh.
            shareViewModel(AnalysisVoteEditMainViewModel::class.java, true).voteUpdates().collect {
                profileDetailViewModel().loadProfile(profileId)
            }
        }
        launchWheneverResumed {
            shareViewModel(ProfileShareState::class.java, true).events().collect {
                updateFabVisibility()
            }
        }
        launchWheneverResumed {
            // Boards emitted by the view model start the same board flow as the add button.
            profileDetailViewModel().boardEvents().onEach {
                onBoardSelected(it)
            }.catchErrors().collect()
        }
        launchWheneverResumed {
            profileDetailViewModel().pageUpdates().collect {
                updateFabVisibility()
            }
        }

        launchWheneverResumed {
            profileDetailViewModel().closeEvents().collectLatest {
                navigateBack(0)
            }
        }

        var isScrolling = false
        var animation: AnimatorSet? = null
        // The running slide animation is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycle.doOnDestroy { animation?.cancel() }
        // Slides the add button and the online users away while a child list scrolls
        childFragmentManager.setFragmentResultListener("ListScrolling", viewLifecycleOwner) { _, result ->
            val scrolling = result.getBoolean("isScrolling", false)
            // Only a change in the scrolling flag starts an animation. Each animation runs from
            // the views' current translation, so reversing mid-slide continues from where they are
            // instead of jumping. Scrolling moves both views 150dp to the right and stopping
            // brings them back to 0.
            if (scrolling != isScrolling) {
                val ivAdd = binding.ivAdd
                val set = AnimatorSet()
                if (scrolling) {
                    set.playTogether(
                        ObjectAnimator.ofFloat(ivAdd, View.TRANSLATION_X, ivAdd.translationX, 150.dpF),
                        ObjectAnimator.ofFloat(
                            binding.onlineUsersView,
                            View.TRANSLATION_X,
                            binding.onlineUsersView.translationX,
                            150.dpF
                        )
                    )
                } else {
                    set.playTogether(
                        ObjectAnimator.ofFloat(ivAdd, View.TRANSLATION_X, ivAdd.translationX, 0f),
                        ObjectAnimator.ofFloat(
                            binding.onlineUsersView,
                            View.TRANSLATION_X,
                            binding.onlineUsersView.translationX,
                            0f
                        )
                    )
                }
                animation = set
                set.start()
            }
            isScrolling = scrolling
        }

        collectPageResults()

        // The "tag" argument arms a rate event for onDestroy; an absent argument reads as false.
        ratePromptPending = requireArguments().getBoolean("tag")
    }

    /**
     * Follows the results the page shows besides the profile: the save result, new analyses,
     * community changes and the board connect's load state.
     */
    private fun collectPageResults() {
        // A SUCCESS save shows a 5 second toast whose Change action opens the folder picker with
        // the activity's fragment manager. ERROR opens the picker directly, and any other state is
        // ignored.
        launchWheneverResumed {
            profileDetailViewModel().saveStates().collect { value ->
                if (value == AdLoadState.SUCCESS) {
                    AppToast.builder().icon(R.drawable.ic_done)
                        .message(getString(WordingR.string.common_saved_to_default_collection))
                        .gravity(Gravity.BOTTOM)
                        .actionText(getString(WordingR.string.common_Change))
                        .actionPadding(8)
                        .duration(5000L)
                        .onAction { _, activity ->
                            if (activity is FragmentActivity) {
                                PickCollectionFolderSheet.show(activity.supportFragmentManager, pickCollectionArgs())
                            }
                        }
                        .show()
                } else if (value == AdLoadState.ERROR) {
                    PickCollectionFolderSheet.show(parentFragmentManager, pickCollectionArgs())
                }
            }
        }
        launchWheneverResumed {
            // A null update or a missing profile is ignored. Otherwise the comment count of the
            // current ProfileData is raised in place and the counts are redrawn from it.
            shareViewModel(AnalysisVoteEditMainViewModel::class.java, true).analysisUpdates().collect { value ->
                value ?: return@collect
                val profileData = profileDetailViewModel().profileState().value.data() ?: return@collect
                profileData.increaseCommentCount()
                updateTabCounts(profileData)
                // select the first tab unless the user already picked one
                if (!binding.peekTab.hasManualTap) {
                    binding.peekTab.setTabOneSelected(true)
                }
                updateFabVisibility()
            }
        }
        launchWheneverResumed {
            profileDetailViewModel().uiState().collect { value ->
                value.community.onChanged {
                    val profileData = profileDetailViewModel().profileState().value.data() ?: return@onChanged
                    updateTabCounts(profileData)
                    binding.peekTab.setTabOneSelected(false)
                    updateFabVisibility()
                }
            }
        }
        launchWheneverResumed {
            profileDetailViewModel().connectStates().collect { value ->
                when (value.status) {
                    // NONE leaves the page as it is.
                    AdLoadState.NONE -> Unit
                    AdLoadState.LOADING -> binding.stateLayout.showLoading()
                    else -> {
                        // Every settled status, ERROR included, shows the page again. Only SUCCESS
                        // also goes on to the connected board.
                        binding.stateLayout.showContent()
                        if (value.status == AdLoadState.SUCCESS) onBoardSelected(value.data)
                    }
                }
            }
        }
    }

    /**
     * Arguments for the folder picker opened from the save result: the current user, the PROFILE
     * collection type and this profile.
     */
    private fun pickCollectionArgs() = PickCollectionArgs(currentUser().userId(), CollectionItemType.PROFILE.text, profileId)

    /**
     * Uses the same -1 rule as bindProfile but leaves out the third argument.
     */
    private fun updateTabCounts(profileData: ProfileData) {
        binding.peekTab.setCounts(
            if (profileData.profile.allowCommenting) profileData.commentCount() else -1,
            if (profileData.allowBoardConnecting) profileData.postCount() else -1,
        )
    }

    /**
     * A null or empty letter shows "-" and a null percent shows 0. A letter in debate drops to
     * alpha 0.6, which onClick reads as the in-debate marker.
     */
    private fun bindVoteLetter(view: TextView, percentView: TextView, letterInfo: LetterInfo?) {
        view.text = letterInfo?.letter.ifNullOrEmpty { "-" }
        percentView.text = (letterInfo?.percent ?: 0).toPercentText()
        view.alpha = if (letterInfo != null && letterInfo.isInDebate()) 0.6f else 1f
    }

    /**
     * Armed from the "tag" argument and cleared when the five-profile rate sheet is shown.
     * onDestroy posts a "Search" rate event only if it is still set.
     */
    private var ratePromptPending = false
    private var topBarHelper: TopBarTitleHelper? = null
    var contributorView: PDBPageContributorView? = null
    /**
     * Both views are created on demand by showAddButtonHint and then shown or hidden by
     * updateFabVisibility.
     */
    private var fabWrapper: FrameLayout? = null
    private var followTipView: PBDTextView? = null

    /**
     * Switches to tab two and shows the add button, creating the pulse wrapper once per instance.
     * Each call replays the pulse: the inner add image grows to 1.35× and fades out. It waits 400
     * ms, runs 1600 ms and repeats 3 times, so it plays 4 times over 6.8 s and then hides the
     * wrapper.
     */
    private fun showAddButtonHint() {
        binding.peekTab.setTabOneSelected(false)
        binding.ivAdd.isVisible = true

        var wrapper = fabWrapper
        if (wrapper == null) {
            wrapper = FrameLayout(requireContext())
            fabWrapper = wrapper

            val fabAdd = View(requireContext())
            fabAdd.setBackgroundResource(R.drawable.ic_fab_add)
            wrapper.addView(
                fabAdd,
                FrameLayout.LayoutParams(56.dp, 56.dp).apply {
                    gravity = Gravity.CENTER
                }
            )

            // The wrapper sits at the bottom end, 71.2dp above insetBottom.
            binding.root.addView(
                wrapper,
                FrameLayout.LayoutParams(75.6.dp, 75.6.dp).apply {
                    gravity = Gravity.END or Gravity.BOTTOM
                    bottomMargin = 71.2.dp + insetBottom
                    marginEnd = 16.2.dpDoubleToPx(context)
                }
            )
        }

        val pulseWrapper: FrameLayout = wrapper
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            pulseWrapper[0],
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.35f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.35f),
            PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f),
        )
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = 1600L
        animator.startDelay = 400L
        animator.repeatCount = 3
        animator.repeatMode = ValueAnimator.RESTART
        animator.doOnEnd { pulseWrapper.isVisible = false }
        animator.start()

        // The follow tip is built only once per instance. It sits at the bottom end, 149dp above
        // insetBottom. Tapping it hides it and clicks the add button, and it also hides itself
        // after 4 seconds.
        if (followTipView == null) {
            val tipView = PBDTextView(requireContext())
            followTipView = tipView
            tipView.textSize = 14f
            tipView.setFontWeight(700)
            tipView.maxWidth = 144.dpToPx(tipView.context)
            tipView.setTextColor(colorOf(R.color.gray_02))
            tipView.setText(WordingR.string.ai_friend_follow_new_post_guide_tips)

            val guideWrapper = FrameLayout(requireContext())
            guideWrapper.addView(tipView)
            val background = ShadowDrawable(colorOf(R.color.bg_03), 8.dpToPxF(tipView.context))
            background.setShadow(
                8.dpToPxF(tipView.context),
                0f,
                4.dpToPxF(tipView.context),
                colorOf(R.color.pbdgreen_03).withAlpha(0.08f),
                guideWrapper
            )
            guideWrapper.background = background
            val horizontalPadding = 12.dpToPx(tipView.context)
            tipView.setPadding(
                horizontalPadding,
                8.dpToPx(tipView.context),
                horizontalPadding,
                8.dpToPx(tipView.context),
            )

            binding.root.addView(
                guideWrapper,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.END or Gravity.BOTTOM
                    bottomMargin = 149.dp + insetBottom
                    marginEnd = 16.dpToPx(tipView.context)
                }
            )

            guideWrapper.fadeIn()

            tipView.setOnClickListener {
                guideWrapper.hide()
                binding.ivAdd.performClick()
            }

            viewLifecycleOwner.lifecycleScope.launch {
                delay(4 * 1000L)
                guideWrapper.hide()
            }
        }
    }

    /**
     * With no board, a connect is requested only when the profile allows board connecting; a
     * SUCCESS in connectStates then calls back here with the board. With a board, ensureJoined
     * returning false stops the flow; otherwise post creation opens with the view model's
     * placeholder, when one exists.
     */
    private fun onBoardSelected(board: BoardInfo?) {
        if (board == null) {
            val data = profileDetailViewModel().profileState().value.data()
            if (data != null && data.allowBoardConnecting) {
                profileDetailViewModel().connectBoard(profileId)
            }
        } else {
            if (!board.ensureJoined(requireContext(), "join_to_post")) {
                return
            }
            val info = BasicCoverNameInfo(board.id, board.name(), board.coverUrl())
            val placeholder = profileDetailViewModel().canMakePost().value?.placeholder
            Router.toCreatePost(info, board.canPostImage, placeholder, null)
        }
    }

    /**
     * Sections start at indices 0 to 5. Each tab type in the data takes its position as the
     * matching section's index, and unknown types are ignored. sortBy is stable, so ties keep list
     * order. For example, tabs [description, votes] give description 0 and votes 1, so the order
     * is AI friends, description, votes, works, acting, interests.
     */
    private fun applyTabOrder(data: ProfileTabOrderData) {
        val orders = mutableListOf(
            Order(binding.aiFriendView, key = "communityAIFriends", index = 0),
            Order(binding.layoutVotes.root, binding.includeCognitive.root, "votes", 1),
            Order(binding.relatedWorksLayout, key = "works", index = 2),
            Order(binding.relatedActingLayout, key = "acting", index = 3),
            Order(binding.relatedInterestedLayout, key = "interests", index = 4),
            Order(binding.tvProfileContent, key = "description", index = 5),
        )
        data.tabs.forEachIndexed { index, tab ->
            orders.firstOrNull { it.key == tab.type }?.index = index
        }
        orders.sortBy { it.index }

        // Chain the sections below each other in the sorted order
        var previousId = UserR.id.layoutMainTop
        orders.forEach { order ->
            order.topView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                topToBottom = previousId
                previousId = order.bottomView.id
            }
        }
        binding.sectionActions.root.updateLayoutParams<ConstraintLayout.LayoutParams> {
            topToBottom = previousId
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posts the "Search" rate event when the rate prompt was armed by the argument and not
        // cleared by the five-profile sheet.
        if (ratePromptPending) {
            AppEventBus.post(InAppRateSheet.RateEvent("Search"))
        }
    }

    /**
     * One reorderable section. The votes section spans two views, so its top and bottom differ.
     * index is mutable so applyTabOrder can override the default position.
     */
    data class Order(
        val topView: View,
        val bottomView: View = topView,
        val key: String,
        var index: Int,
    )
}
