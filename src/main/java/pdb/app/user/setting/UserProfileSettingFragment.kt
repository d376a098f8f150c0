/*
 * Drives the profile settings screen: taps on rows open editors, pickers and sheets, and three
 * coroutines keep the views in step with the user's info, with crop results and with the view
 * model's state. Images from the avatar and background pickers go to a crop screen, and story
 * picks go to the story editor. pendingStoryId carries the story being replaced across a picker
 * round trip and is cleared once it is used. onViewCreated wires the listeners, the adapter and
 * the label views before starting the collectors that write into them. The guard of a
 * GuardedActivity is turned off before the avatar or background picker is launched and turned back
 * on in onResume.
 */
package pdb.app.user.setting

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.net.toUri
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import pdb.app.base.R
import pdb.app.base.common.Cache
import pdb.app.base.common.PickImages
import pdb.app.base.router.Router
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.showFailure
import pdb.app.base.toast.showText
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BottomAction
import pdb.app.base.web.WebBrowserActivity
import pdb.app.base.wigets.FlowLabelsView
import pdb.app.base.wigets.StateLayout
import pdb.app.billing.BillingSubscriberFragment
import pdb.app.billing.PremiumIRLSlot
import pdb.app.common.BaseUserFragment
import pdb.app.common.UserContext
import pdb.app.fundation.music.DeezerMusicPicker
import pdb.app.repo.deezer.DeezerTrack
import pdb.app.repo.irl.displayTitle
import pdb.app.repo.user.FeelingStatus
import pdb.app.user.R as UserR
import pdb.app.user.audio.LeaveUserAudioFragment
import pdb.app.user.databinding.FragmentUserProfileSettingBinding
import pdb.app.user.irl.UserProfileCardAdapter
import pdb.app.user.setting.editbio.ProfileEditBioFragment
import pdb.app.user.setting.editname.ProfileEditUsernameFragment
import pdb.app.user.setting.education.EducationFragment
import pdb.app.user.setting.personality.PersonalityPickFragment
import pdb.app.user.setting.profession.ProfessionFragment
import pdb.app.wording.R as WordingR
import unnamed.AddStoryCard
import unnamed.FragmentViewBindingDelegate
import unnamed.GuardedActivity
import unnamed.IrlFeedRepository
import unnamed.LoadStatus
import unnamed.OnItemClickListener
import unnamed.PhotoSourcePicker
import unnamed.PremiumSlotCard
import unnamed.RoundCornerMaskDrawable
import unnamed.StoryCard
import unnamed.adjusted
import unnamed.clipCorners
import unnamed.colorOf
import unnamed.dp
import unnamed.formatRegion
import unnamed.localized
import unnamed.navigateTo
import unnamed.onChanged
import unnamed.onChangedNullable
import unnamed.openFragment
import unnamed.orIfEmpty
import unnamed.voiceAudio

class UserProfileSettingFragment :
    BaseUserFragment<UserProfileSettingViewModel>(
        UserR.layout.fragment_user_profile_setting,
        UserProfileSettingViewModel::class.java,
        true
    ), View.OnClickListener, OnItemClickListener {

    /**
     * Id of the story to replace while a picker is open; null means the picked image becomes a new
     * story. Only the replace action sets it, the add card resets it, and each picker callback
     * reads it and then clears it, so a later pick cannot reuse an old id.
     */
    private var pendingStoryId: String? = null

    /**
     * Upload cache directory, filled in on the IO dispatcher from onViewCreated; until then, crop
     * outputs fall back to the context's cache dir.
     */
    private var cropDir: File? = null

    /**
     * Only the first returned image is used; a null or empty result does nothing.
     * registerForActivityResult has to run while the fragment is being constructed, which is why
     * the pickers are fields.
     */
    private val avatarPicker = registerForActivityResult(PickImages()) { images ->
        val uri = images?.firstOrNull() ?: return@registerForActivityResult
        // The millisecond timestamp gives each crop output its own file name, so repeated picks do
        // not overwrite each other.
        val output = File(cropDir ?: requireContext().cacheDir, "avatar_${System.currentTimeMillis()}").toUri()
        // The trailing 1 is the type that the cropResults collector maps to ivAvatar.
        navigateTo(CropUploadFragment.newInstance(uri, output, 1f, true, 1))
    }

    private val backgroundPicker = registerForActivityResult(PickImages()) { images ->
        val uri = images?.firstOrNull() ?: return@registerForActivityResult
        val output = File(cropDir ?: requireContext().cacheDir, "bg_${System.currentTimeMillis()}").toUri()
        // Type 2 is the value the cropResults collector loads into ivBgImg.
        navigateTo(CropUploadFragment.newInstance(uri, output, 1f, type = 2))
    }

    private val binding by FragmentViewBindingDelegate { fragment: Fragment ->
        val view = fragment.requireView()
        // Inside a StateLayout the binding root is its content view.
        if (view is StateLayout) {
            // Falls back to the fragment's own view when contentView returns null.
            FragmentUserProfileSettingBinding.bind(view.contentView() ?: fragment.requireView())
        } else {
            FragmentUserProfileSettingBinding.bind(fragment.requireView())
        }
    }

    /**
     * A single adapter serves the fragment's lifetime; onViewCreated attaches it to rvStories, and
     * state.cards fills it through submitList.
     */
    private val cardAdapter = UserProfileCardAdapter()

    private val storyPicker = registerForActivityResult(
        PickImages()
    ) { images ->
        val storyId = pendingStoryId
        // The id is cleared before the early return, so a cancelled pick with null or empty images
        // still drops the pending replace target.
        pendingStoryId = null
        val uri = images?.firstOrNull() ?: return@registerForActivityResult
        openStoryEditor(uri, storyId)
    }

    /**
     * This callback gets a uri from the source picker itself, and the lambda passed to pick
     * launches storyPicker; both paths consume pendingStoryId in the same way.
     */
    private val photoPicker = PhotoSourcePicker(this) { uri ->
        val storyId = pendingStoryId
        pendingStoryId = null
        openStoryEditor(uri, storyId)
    }

    private fun openStoryEditor(uri: Uri, storyId: String?) {
        // Both picker callbacks end here with the picked uri and the story id that was pending, or
        // null.
        Router.toStoryEditor(uri, storyId)
    }

    override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        // Only taps on the card list are handled. A StoryCard opens an action sheet, an
        // AddStoryCard starts a pick for a new story, and a PremiumSlotCard opens the subscription
        // sheet.
        if (adapter !is UserProfileCardAdapter) return
        userContext().userId()
        val card = cardAdapter.getItemOrNull(position)
        if (card is StoryCard) {
            // listOfNotNull drops cells whose takeIf failed. Music edit shows only when
            // card.canEditMusic is true, and delete only when more than one StoryCard exists. With
            // cards [Story, Story, AddStory] the count is 2, so delete shows; with a single story
            // the count is 1, and a null list counts as 0, so delete is hidden.
            BottomAction.create(
                arrayOf(
                    BottomAction.ActionGroup(
                        listOfNotNull(
                            BottomAction.TextCell(
                                0,
                                getString(WordingR.string.edit_your_profile),
                                titleColor = colorOf(R.color.gray_01)
                            ),
                            BottomAction.ButtonCell(
                                R.id.common_edit,
                                getString(WordingR.string.common_edit),
                                titleColor = colorOf(R.color.gray_01),
                                clickable = true
                            ),
                            BottomAction.ButtonCell(
                                UserR.id.irl_edit_music,
                                getString(WordingR.string.common_edit_music),
                                titleColor = colorOf(R.color.gray_01),
                                clickable = true
                            ).takeIf { card.canEditMusic },
                            BottomAction.ButtonCell(
                                R.id.common_replace,
                                getString(WordingR.string.common_replace),
                                titleColor = colorOf(R.color.gray_01),
                                clickable = true
                            ),
                            // The last remaining story cannot be deleted.
                            BottomAction.ButtonCell(
                                R.id.common_delete,
                                getString(WordingR.string.common_delete),
                                titleColor = colorOf(R.color.sematic_error),
                                clickable = true
                            ).takeIf {
                                (viewModel().state.value.cards.value?.count { it is StoryCard } ?: 0) > 1
                            },
                        ).toTypedArray()
                    ),
                    BottomAction.cancelGroup(requireContext())
                ),
                onClick = { clicked ->
                    onStoryActionClick(card, clicked)
                }
            ).show(parentFragmentManager, "BottomAction")
        } else if (card is AddStoryCard) {
            // Clearing here makes the picked image add a new story instead of replacing a story
            // left over from an earlier replace action.
            pendingStoryId = null
            photoPicker.pick { storyPicker.launch(Unit) }
        } else if (card is PremiumSlotCard) {
            BillingSubscriberFragment.show(parentFragmentManager, PremiumIRLSlot())
        }
    }

    /**
     * Dispatches on the id of the tapped sheet cell; the title TextCell has id 0, which matches no
     * branch.
     */
    private fun onStoryActionClick(story: StoryCard, view: View) {
        when (view.id) {
            R.id.common_edit -> {
                // Edit opens the editor without a new image and passes the existing story's id.
                Router.toStoryEditor(null, story.story.id)
            }
            R.id.common_replace -> {
                // Set before launching so that the picker callback passes this story's id as the
                // replace target.
                pendingStoryId = story.story.id
                photoPicker.pick { storyPicker.launch(Unit) }
            }
            R.id.common_delete -> {
                // Delete goes through a second confirmation sheet instead of deleting at once.
                showStoryDeleteConfirm(story)
            }
            UserR.id.irl_edit_music -> {
                // Shows the music picker without an onPicked handler; only the irlMusicAction row
                // passes one that calls onMusicPicked.
                DeezerMusicPicker.show(parentFragmentManager)
            }
        }
    }

    private fun onStoryDeleteClick(story: StoryCard, view: View) {
        // Only the delete cell triggers deletion; taps on the title or the cancel group do
        // nothing.
        when (view.id) {
            R.id.common_delete -> {
                viewModel().deleteStory(story)
            }
        }
    }

    private fun showStoryDeleteConfirm(story: StoryCard) {
        // Confirmation sheet with a title, a single delete button and the shared cancel group.
        BottomAction.create(
            arrayOf(
                BottomAction.ActionGroup(
                    arrayOf(
                        BottomAction.TextCell(
                            0,
                            getString(WordingR.string.profile_story_delete_confirm_title),
                            titleColor = colorOf(R.color.gray_02)
                        ),
                        BottomAction.ButtonCell(
                            R.id.common_delete,
                            getString(WordingR.string.common_delete),
                            titleColor = colorOf(R.color.sematic_error),
                            clickable = true
                        ),
                    )
                ),
                BottomAction.cancelGroup(requireContext())
            ),
            onClick = { view ->
                onStoryDeleteClick(story, view)
            }
        ).show(parentFragmentManager, "BottomAction")
    }

    /**
     * One click handler serves the top bar and every row registered in onViewCreated, dispatching
     * on the view id.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.nav_back -> {
                requireActivity().finish()
            }

            UserR.id.nameDivider -> {
                requireActivity().openFragment(ProfileEditUsernameFragment())
            }

            // Picking leaves the screen, so the activity guard is turned off for the round trip.
            UserR.id.avatarDivider -> {
                avatarPicker.launch(Unit)
                // Switched back on in onResume.
                (activity as? GuardedActivity)?.setGuardEnabled(false)
            }

            UserR.id.bgBackImg -> {
                backgroundPicker.launch(Unit)
                (activity as? GuardedActivity)?.setGuardEnabled(false)
            }

            UserR.id.bioAction -> {
                requireActivity().openFragment(ProfileEditBioFragment())
            }

            UserR.id.flairsAction -> {
                // Flairs need a recorded birth year; when the flag is false, or user info is null,
                // the user is sent to confirm a birth date instead.
                if (userContext().userInfo().value?.birthYearRecorded != true) {
                    Router.toConfirmBirth()
                    return
                }
                requireActivity().openFragment(PersonalityPickFragment())
            }

            UserR.id.voiceOverlay -> {
                // Reads UserContext.current() rather than userContext(); the voice editor opens
                // only when canEditVoiceMessage is true, and null info counts as false.
                if (UserContext.current().userInfo().value?.canEditVoiceMessage == true) {
                    LeaveUserAudioFragment().show(parentFragmentManager, "LeaveUserAudioFragment")
                }
            }

            UserR.id.actionSetCharacter -> {
                // Uses the configured similar-characters link, or when the config has none, a
                // per-user address built from the user id.
                WebBrowserActivity.start(
                    requireContext(),
                    userContext().configs().value.urlConfig?.similarCharactersLink
                        ?: "https://app.example/similar/${userContext().userId()}"
                )
            }

            UserR.id.professionAction -> {
                navigateTo(ProfessionFragment())
            }

            UserR.id.degreeAction -> {
                navigateTo(EducationFragment())
            }

            UserR.id.irlMusicAction -> {
                // Music needs a story as the first card; a null or empty card list also shows the
                // toast.
                if (viewModel().state.value.cards.value?.firstOrNull() !is StoryCard) {
                    AppToast.showText(getString(WordingR.string.irl_add_music_require_story))
                    return
                }
                DeezerMusicPicker.show(parentFragmentManager, onPicked = { result ->
                    if (result is DeezerTrack) {
                        viewModel().onMusicPicked()
                    }
                })
            }

            UserR.id.ivPreviewEye,
            UserR.id.tvIRLPreview -> {
                // Both preview controls open the editor in preview mode with neither a uri nor a
                // story id.
                Router.toStoryEditor(null, null, isPreviewMode = true)
            }

            UserR.id.hobbiesAction -> {
                navigateTo(UserHobbiesFragment())
            }
        }
    }

    override fun onResume() {
        // Turns back on the guard that was disabled before launching the avatar or background
        // picker.
        super.onResume()
        (activity as? GuardedActivity)?.setGuardEnabled(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.appTopBar.setClickListener(this)
        binding.ivAvatar.clipCorners(-1)
        binding.ivBgImg.clipCorners(4)

        binding.avatarDivider.setOnClickListener(this)
        binding.bioAction.setOnClickListener(this)
        binding.nameDivider.setOnClickListener(this)
        binding.flairsAction.setOnClickListener(this)
        binding.bgBackImg.setOnClickListener(this)
        binding.voiceOverlay.setOnClickListener(this)
        binding.setCharacterAction.setOnClickListener(this)
        binding.professionAction.setOnClickListener(this)
        binding.degreeAction.setOnClickListener(this)
        binding.irlMusicAction.setOnClickListener(this)
        binding.irlVerifyAction.setOnClickListener(this)
        binding.tvIRLPreview.setOnClickListener(this)
        binding.ivPreviewEye.setOnClickListener(this)
        binding.hobbiesAction.setOnClickListener(this)

        binding.setCharacterAction.foreground = RoundCornerMaskDrawable(
            20.dp,
            colorOf(R.color.gray_04)
        )

        // Horizontal strip of story cards; taps reach onItemClick through the adapter's listener.
        binding.rvStories.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rvStories.adapter = cardAdapter
        cardAdapter.setOnItemClickListener(this)

        // Flairs and hobbies get label views with identical styling and clicks disabled. The
        // user-info collector fills flairsLabels, and the state collector fills hobbiesLabels.
        val flairsLabels = FlowLabelsView(requireContext()).apply {
            setTextSize(12f)
            setPadHorizontal(6.dp)
            setPadVertical(3.dp)
            setActiveColor(colorOf(R.color.gray_03))
            setBgColor(colorOf(R.color.bg_03))
            setBorderSize(0)
            setLineSpacing(4.dp)
            setDisableClick(true)
        }
        binding.flairsAction.setValueView(flairsLabels)

        val hobbiesLabels = FlowLabelsView(requireContext()).apply {
            setTextSize(12f)
            setPadHorizontal(6.dp)
            setPadVertical(3.dp)
            setActiveColor(colorOf(R.color.gray_03))
            setBgColor(colorOf(R.color.bg_03))
            setBorderSize(0)
            setLineSpacing(4.dp)
            setDisableClick(true)
        }
        binding.hobbiesAction.setValueView(hobbiesLabels)

        binding.irlMusicAction.setValueMaxLine(1)
        binding.professionAction.setValueMaxLine(1)
        binding.degreeAction.setValueMaxLine(1)

        // The upload directory is resolved off the main thread; a crop started before this
        // finishes writes to cacheDir.
        launchScoped {
            withContext(Dispatchers.IO) {
                cropDir = Cache.dir(Cache.Type.UPLOAD, true)
            }
        }

        // These loads report back through viewModel().state, which the last collector applies.
        viewModel().refreshUser()
        viewModel().refreshStories()

        launchScoped {
            launchScoped {
                // combine emits once each source has produced a value, and again whenever any of
                // them changes. irlEnabled and track are deduplicated separately, and the whole
                // Triple is deduplicated again after adjusted(). collectLatest cancels an
                // unfinished redraw when a newer triple arrives.
                combine(
                    userContext().configs().map { it.irlSettings?.enable }.distinctUntilChanged(),
                    userContext().repo(IrlFeedRepository::class.java).feed().map { it?.track }
                        .distinctUntilChanged(),
                    userContext().userInfo()
                ) { irlEnabled, track, info ->
                    Triple(irlEnabled, track, info)
                }.adjusted().distinctUntilChanged().collectLatest { (irlEnabled, track, info) ->
                    binding.professionAction.isVisible = irlEnabled == true
                    // Profession and degree rows show only when the IRL setting is exactly true; a
                    // null config hides them.
                    binding.degreeAction.isVisible = irlEnabled == true
                    // Row visibility is applied even while info is null; everything below needs
                    // the user info.
                    if (info == null) return@collectLatest

                    // Fields are flagged as missing only while IRL is enabled; with IRL off, every
                    // flag is false.
                    binding.professionAction.markMissing(
                        irlEnabled == true && info.works()?.display.isNullOrEmpty(),
                        true
                    )
                    binding.degreeAction.markMissing(
                        irlEnabled == true && info.institution()?.display.isNullOrEmpty(),
                        true
                    )
                    binding.irlMusicAction.markMissing(irlEnabled == true && track == null, true)
                    binding.bioAction.markMissing(irlEnabled == true && info.bio().isNullOrEmpty(), true)

                    // Labels are added in a fixed order: personalities, pronouns, region,
                    // division, age, relationship.
                    val labels = buildList {
                        info.personalities?.forEach { it.personality?.let(::add) }
                        info.genderStatus?.pronouns?.forEach { add(it) }
                        // A shown region adds its wording, or the formatted region code when the
                        // wording is empty, skipping an empty result; a non-empty division is
                        // added as its own label after it.
                        info.region()?.takeIf { it.shown }?.run {
                            wording.orIfEmpty { formatRegion(regionCode) }
                                .takeIf { it.isNotEmpty() }
                                ?.let { add(it) }
                            if (!displayDivision.isNullOrEmpty()) {
                                add(displayDivision!!)
                            }
                        }
                        // A shown age yields one label: ageWording "Age" with age 25 becomes "Age
                        // 25", and without a wording just "25".
                        info.ageStatus?.takeIf { it.shown }?.let { age ->
                            add(buildString {
                                age.ageWording?.let {
                                    append(it)
                                    append(" ")
                                }
                                append(age.age)
                            })
                        }
                        // Only the me-time and in-relation status ids produce a label; any other
                        // id adds nothing. A config wording with the same id wins as "emoji text",
                        // and otherwise the localized fallback string is used.
                        info.relationshipStatus?.shownId()?.let { statusId ->
                            val fallbackRes = when (statusId) {
                                FeelingStatus.meTime().status -> WordingR.string.chat_bubble_feel_me_time
                                FeelingStatus.inRelation().status -> WordingR.string.chat_bubble_feel_in_relation
                                else -> null
                            }
                            if (fallbackRes != null) {
                                val wording = userContext().configs().value.userPageConfig
                                    ?.relationshipWordings
                                    ?.firstOrNull { it.id == statusId }
                                if (wording != null) {
                                    add("${wording.emoji} ${wording.text}")
                                } else {
                                    add(getString(fallbackRes))
                                }
                            }
                        }
                    }

                    // Marked empty only when IRL is enabled and no label was built.
                    binding.flairsAction.markEmpty(irlEnabled == true && labels.isEmpty())

                    // The voice section is shown only when the user may edit the voice message;
                    // otherwise all its views are hidden.
                    if (info.canEditVoiceMessage) {
                        binding.tvVoiceCard.isVisible = true
                        binding.tvAddVoice.isVisible = true
                        binding.voiceOverlay.isVisible = true
                        binding.ivVoiceArrow.isVisible = true
                        binding.bgVoice.isVisible = true
                        val uri = info.voiceAudio()?.url?.toUri()
                        // setAudio returns the view whose invisibility is set. With no URL the
                        // audio view is hidden, so the next line shows tvAddVoice in its place;
                        // the duration defaults to 0.
                        binding.audioView.setAudio(uri).isInvisible = uri == null
                        binding.tvAddVoice.isVisible = !binding.audioView.isVisible
                        binding.audioView.setDuration(info.voiceAudio()?.duration ?: 0)
                    } else {
                        binding.ivVoiceArrow.isVisible = false
                        binding.audioView.isVisible = false
                        binding.tvVoiceCard.isVisible = false
                        binding.tvAddVoice.isVisible = false
                        binding.voiceOverlay.isVisible = false
                        binding.bgVoice.isVisible = false
                    }

                    flairsLabels.setLabels(labels)
                    binding.tvUsername.text = info.username
                    binding.bioAction.setValue(info.bio() ?: "")

                    // The default avatar covers both loading and a failed or missing URL.
                    imageLoader().loadUrl(info.image?.picURL)
                        .placeholder(R.drawable.ic_default_avatar)
                        .error(R.drawable.ic_default_avatar)
                        .into(binding.ivAvatar)
                    imageLoader().loadUrl(info.backgroundImage?.picURL)
                        .placeholder(R.color.common_placeholder_color)
                        .error(R.color.common_placeholder_color)
                        .into(binding.ivBgImg)

                    // With no background URL the hint is shown, and isInvisible keeps the image's
                    // layout space.
                    if (info.backgroundImage?.picURL.isNullOrEmpty()) {
                        binding.tvBgImgHint.isVisible = true
                        binding.ivBgImg.isInvisible = true
                    } else {
                        binding.tvBgImgHint.isVisible = false
                        binding.ivBgImg.isVisible = true
                    }
                }
            }
        }

        launchScoped {
            // Null crop results are skipped. Type 1 loads the local output into the avatar and
            // type 2 into the background, and other types are ignored. A failure shows a toast
            // unless it was a cancel.
            viewModel().cropResults.filterNotNull().collect { result ->
                if (!result.isFailed) {
                    when (result.type) {
                        1 -> imageLoader().loadUri(result.output).into(binding.ivAvatar)
                        2 -> imageLoader().loadUri(result.output).into(binding.ivBgImg)
                    }
                } else if (!result.isCanceled) {
                    AppToast.showFailure()
                }
            }
        }

        launchScoped {
            // collectLatest restarts with each new state, and each field is applied through its
            // own onChanged block.
            viewModel().state.collectLatest { state ->
                state.work.onChanged {
                    // A null display leaves the row's current value in place.
                    display?.let { binding.professionAction.setValue(it) }
                }
                state.institution.onChanged {
                    display?.let { binding.degreeAction.setValue(it) }
                }
                state.cards.onChanged {
                    cardAdapter.submitList(this)
                    // Preview controls follow the same rule as the music row: the first card must
                    // be a story.
                    binding.ivPreviewEye.isVisible = firstOrNull() is StoryCard
                    binding.tvIRLPreview.isVisible = binding.ivPreviewEye.isVisible
                }
                // A null track shows the "not added" text, and the second argument is true only
                // when a track exists.
                state.track.onChangedNullable { track ->
                    binding.irlMusicAction.setValue(
                        track?.displayTitle() ?: getString(WordingR.string.common_not_added),
                        track != null
                    )
                }
                state.loadStatus.onChanged {
                    // The stories strip and its background show only after a SUCCESS load.
                    binding.bgIRL.isVisible = this == LoadStatus.SUCCESS
                    binding.rvStories.isVisible = binding.bgIRL.isVisible
                    // The music row needs both SUCCESS and IRL enabled; the blocks for both fields
                    // re-check the other's current value, so a change to either one updates
                    // visibility.
                    binding.irlMusicAction.isVisible =
                        this == LoadStatus.SUCCESS && state.irlEnabled.value == true
                }
                state.irlEnabled.onChanged {
                    binding.irlMusicAction.isVisible = this && state.loadStatus.value == LoadStatus.SUCCESS
                }
                state.interests.onChanged {
                    // Each hobby shows its localized tag when one exists, and otherwise its raw
                    // tag.
                    hobbiesLabels.setLabels(map { it.tagI18n?.localized() ?: it.tag })
                }
            }
        }
    }
}
