/*
 * Hosts a screen that either edits a story image with a label overlay or previews a user's stories
 * with their track and profile details. Once the top bar and editor container are measured, it
 * sizes the story display, tries to load the current user's feed, then builds the pages from the
 * arguments and that feed. In edit mode a mask editor works with a tabbed panel that follows the
 * keyboard insets. In preview mode, muting comes from a global flag combined with a local one.
 * View-model UI events close the page, show upload status, fill in a loaded feed and open
 * image-replacement dialogs; a picked image replaces the current page and then presses Done.
 */
package pdb.app.user.irl.editor

import android.net.Uri
import android.os.Bundle
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import pdb.app.base.R
import pdb.app.base.common.PickImages
import pdb.app.base.inset.ImeDeferringInsetsAnimationCallback
import pdb.app.base.inset.InsetsObserver
import pdb.app.base.router.Router
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.showFailure
import pdb.app.base.ui.BaseFragment
import pdb.app.base.wigets.StateLayout
import pdb.app.common.UserContext
import pdb.app.repo.irl.IRLTrack
import pdb.app.repo.irl.Story
import pdb.app.repo.irl.playTrack
import pdb.app.repo.user.UserItem
import pdb.app.user.R as UserR
import pdb.app.user.databinding.FragmentStoryEditorBinding
import pdb.app.user.irl.IRLUserMoreInfoView
import pdb.app.user.irl.editor.stickers.LabelMetaData
import pdb.app.wording.R as WordingR
import unnamed.AppFlags
import unnamed.AppLog
import unnamed.ConfirmDialog
import unnamed.GsonProvider
import unnamed.IRLAttachment
import unnamed.KeyboardUtils
import unnamed.LiveDataCombiner
import unnamed.LoadState
import unnamed.Prefs
import unnamed.SystemBars
import unnamed.Tracker
import unnamed.ViewBindingDelegate
import unnamed.StoryItem
import unnamed.ViewUtils
import unnamed.buildMoreInfoState
import unnamed.catchErrors
import unnamed.closePage
import unnamed.colorRef
import unnamed.doOnDestroy
import unnamed.dp
import unnamed.maskEditorSize
import unnamed.onOnceChanged
import unnamed.openExternalLink
import unnamed.screenHeight
import unnamed.screenWidth
import unnamed.spaceHeight
import unnamed.trackPlayer

class StoryEditorFragment : BaseFragment<StoryEditorViewModel>(UserR.layout.fragment_story_editor,
  StoryEditorViewModel::class.java), View.OnClickListener {

  /**
   * Built on first use by getMoreInfoView and added to displayContent only then, so later calls
   * reuse the same view.
   */
  private var moreInfoView: IRLUserMoreInfoView? = null
  /**
   * Story named by the no-face dialog. It is held until the picker returns, passed to
   * loadSelectedImage and then cleared; if no image comes back, it keeps its value.
   */
  private var currentStory: Story? = null
  /**
   * Only the first picked image is used, and an empty or null result does nothing.
   */
  private val pickImagesLauncher =
    registerForActivityResult(PickImages()) {
      it?.firstOrNull()?.let { image ->
        loadSelectedImage(image, currentStory)
        currentStory = null
      }
    }

  /**
   * When this argument is present, Done saves this track instead of the edited story, and the
   * track takes precedence over the feed's track in preview.
   */
  private val initialTrackLazy = lazy { arguments?.getParcelable<IRLTrack>("track") }
  /**
   * Local flag combined with the global mute below; it starts true and is rewritten in setupViews
   * and on each mute click.
   */
  private val volumeMutedLiveData = MutableLiveData(true)

  // Muted only while the global mute is on and the local flag is off.
  private val shouldMuteLiveData = LiveDataCombiner.combine(
    IRLTrack.getVolumeMuted(), volumeMutedLiveData
  ) { muted, localFlag -> muted == true && localFlag != true }

  /**
   * False when there are no arguments; it gates the onboarding tracker events and is passed on to
   * saveStory.
   */
  private val onBoardingLazy = lazy {
    arguments?.getBoolean("OnBoarding") ?: false
  }

  /**
   * When the root is a StateLayout, the binding targets its content view and falls back to the
   * root if that is null.
   */
  private val binding by ViewBindingDelegate { fragment ->
    val target = if (fragment.requireView() is StateLayout) {
      (fragment.requireView() as StateLayout).contentView() ?: fragment.requireView()
    } else fragment.requireView()
    FragmentStoryEditorBinding.bind(target)
  }

  private val initialTrack by initialTrackLazy
  private val isOnBoarding by onBoardingLazy

  /**
   * Once the screen is no longer shown as a sheet, the mask editor is reset; the view check skips
   * this when there is no view.
   */
  override fun onSheetStateChanged(newState: Int, isSheet: Boolean) {
    super.onSheetStateChanged(newState, isSheet)
    if (view != null && !isSheet) {
      binding.storyMaskEditor.resetEditor()
    }
  }

  /**
   * The safe-space height follows every bottom inset change, but only while a view exists.
   */
  override fun onBottomInsetChanged(newHeight: Int) {
    super.onBottomInsetChanged(newHeight)
    if (view != null) {
      binding.bottomSafeSpace.updateLayoutParams { height = spaceHeight(bottomInset()) }
    }
  }

  /**
   * Captures the current page together with its bitmap override and hands both to saveStory. The
   * measured editor size is recorded only when it is wider than half the screen, so on a 1080 px
   * wide screen a width of 540 or less leaves the earlier value.
   */
  fun completeEdit() {
    val snapshot = binding.storyEditorDisplay.captureCurrentPage()
    val page = snapshot.item
    val editorContent = snapshot.bitmapOverride
    if (binding.storyMaskEditor.measuredWidth > screenWidth() / 2) {
      maskEditorSize = Size(binding.storyMaskEditor.measuredWidth, binding.storyMaskEditor.measuredHeight)
      AppLog.debug {
        "storyMaskEditor completeEdit size = $maskEditorSize"
      }
    }

    viewModel.saveStory(requireContext(), page, editorContent, binding.storyMaskEditor, isOnBoarding)

  }

  /**
   * "scene" set to true selects preview mode; otherwise the screen edits. "uid" chooses another
   * user's feed over the current user's.
   */
  private fun setupViews() {
    val isPreview = requireArguments().getBoolean("scene")
    val path = arguments?.getParcelable<Uri>("uri")
    val id = arguments?.getString("id")
    val uid = arguments?.getString("uid")

    ViewUtils.gone(binding.viewPanelTabs)
    binding.tvPromptTab.setOnClickListener(this)
    binding.tvStyleTab.setOnClickListener(this)
    ViewUtils.setBottomPadding(binding.storyMaskEditor, 24)
    ViewUtils.setBottomPadding(binding.playerStatusView, 24)
    ViewUtils.setBottomPadding(binding.storyEditorPanel, 24)

    // Starting size until measured: the width loses 24 dp and the height loses the status bar, 112
    // dp of fixed chrome (42+40+10+20) and the bottom space. The pre-draw listener replaces it
    // when the measured width passes half the screen.
    maskEditorSize = Size(screenWidth() - 24.dp,
        screenHeight() - SystemBars.statusBarHeight() - 42.dp - 40.dp - 10.dp - 20.dp - spaceHeight(bottomInset()))
    AppLog.info(message = "storyMaskEditor default size = $maskEditorSize")
    OneShotPreDrawListener.add(binding.storyMaskEditor) {
      if (binding.storyMaskEditor.measuredWidth > screenWidth() / 2) {
        maskEditorSize = Size(binding.storyMaskEditor.measuredWidth, binding.storyMaskEditor.measuredHeight)
      }
      AppLog.info(message = "storyMaskEditor draw size = $maskEditorSize")
    }

    // With the global mute on, a true local flag makes shouldMute false, so a preview opened with
    // a track plays sound; in every other case it follows the global mute.
    volumeMutedLiveData.value = isPreview && initialTrack != null
    binding.ivVolumeMute.setOnClickListener(this)
    // Each change pauses or resumes the display's current track by URL and swaps the icon; with no
    // track, only the icon changes.
    shouldMuteLiveData.observe(viewLifecycleOwner) { muted ->
      val mediaUrl = binding.storyEditorDisplay.track?.url
      binding.ivVolumeMute.setImageResource(
          if (muted) {
            mediaUrl?.let { trackPlayer().pause(it) }
            R.drawable.ic_volume_off
          } else {
            mediaUrl?.let { trackPlayer().resume(it) }
            R.drawable.ic_volume_on
          })
    }

    // If getting the user context or registering the attachment throws, the activity finishes with
    // a failure toast and setup stops.
    val context = kotlin.runCatching {
      UserContext.current().also {
        it.register(IRLAttachment())
      }
    }.getOrNull()
    if (context == null) {
      activity?.finish()
      AppToast.showFailure()
      return
    }

    val service = context.getService(IRLAttachment::class.java)!!
    val ignoreSeeMoreIRL = AppFlags.ignoreSeeMoreIRL()
    // Returns Int.MAX_VALUE when the flag is set or the blocked count has reached the limit (3
    // unless configured), -1 when nothing is blocked, and otherwise the count minus the argument;
    // for example, count 2 with argument 1 gives 1.
    binding.storyEditorDisplay.blockToSeeMorePrediction = {
      val count = service.blockedCount()
      when {
        ignoreSeeMoreIRL -> Int.MAX_VALUE
        count == 0 -> -1
        count < (context.configs.value.irlSettings?.noBlurredProfileLimit
          ?: 3) -> count - it
        else -> Int.MAX_VALUE
      }
    }
    binding.storyEditorDisplay.setPreviewFlag(isPreview)
    // With no uid, there is one page per story in the user's own feed, and only the story whose id
    // matches gets the uri. A uri with no id adds an empty story as a new last page. With a uid,
    // the list stays empty while the feed loads; it arrives later as feedLoaded.
    val stories = buildList<StoryItem> {
      if (uid.isNullOrEmpty()) {
        service.feed.value?.irls?.forEach { story ->
          add(StoryItem(story, if (story.id == id) {
            path
          } else {
            null
          }, context.userId))
        }
        if ((id.isNullOrEmpty()) && path != null) {
          add(StoryItem(Story.empty(), path, context.userId))
        }
      } else {
        binding.playerStatusView.setStatus(LoadState.LOADING)
        viewModel.loadUserFeed(uid)
      }
    }

    // Retry reloads only when a uid was given; otherwise the click does nothing.
    binding.playerStatusView.setOnErrorRetryClick {
      uid?.let {
        viewModel.loadUserFeed(uid)
      }
    }
    binding.storyEditorDisplay.setStories(stories)
    // Opens at the page whose id matches, stays on the default page when none matches, and opens
    // the appended new page when only a uri was passed.
    if (!id.isNullOrEmpty()) {
      val index = stories.indexOfFirst { story -> story.story.id == id }
      if (index >= 0) {
        binding.storyEditorDisplay.setPage(index)
      }
    } else if (path != null) {
      binding.storyEditorDisplay.setPage(stories.lastIndex)
    }

    binding.tvDone.setOnClickListener(this)
    binding.tvBack.setOnClickListener(this)
    binding.storyEditorPanel.setLifecycle(lifecycle)
    binding.ivVolumeMute.isInvisible = !isPreview
    if (!isPreview) {
      binding.root.setBackgroundColor(colorRef(R.color.content_bg))

      binding.tvTitle.setText(WordingR.string.irl_editor_add_title)
      binding.storyMaskEditor.setEditorPanel(binding.storyEditorPanel)
      setupKeyboardInsets(requireActivity().window.decorView)

      // Labels are restored only for an existing story whose metadata holds at least one label
      // with text. An empty story, missing metadata, all-empty labels or a parse error instead
      // start fresh editing on the prompt tab.
      val displayStory = binding.storyEditorDisplay.getCurrentStoryOrNull()
      if (displayStory != null) {
        if (displayStory.story.isEmpty()) {
          binding.storyMaskEditor.startEditing(viewLifecycleOwner.lifecycle)
          binding.tvPromptTab.performClick()
        } else {
          val metaStr = displayStory.story.labelMetadata
          if (metaStr.isNullOrEmpty()) {
            binding.storyMaskEditor.startEditing(viewLifecycleOwner.lifecycle)
            binding.tvPromptTab.performClick()
          } else {
            try {
              // Label metadata is stored as a bare JSON array.
              val labels = GsonProvider.get().fromJson("""{ "labels":$metaStr}""", LabelMetaData::class.java)
                  .labels.filter { m -> m.text.isNotEmpty() }
              // Labels with empty text were filtered out above, so metadata holding only such
              // labels counts as having none.
              if (labels.isEmpty()) {
                binding.storyMaskEditor.startEditing(viewLifecycleOwner.lifecycle)
                binding.tvPromptTab.performClick()
              } else {
                binding.storyMaskEditor.setLabels(labels)
              }
            } catch (e: Throwable) {
              AppLog.error("Base", e)
              binding.storyMaskEditor.startEditing(viewLifecycleOwner.lifecycle)
              binding.tvPromptTab.performClick()
            }
          }
        }
      }
    } else {
      binding.storyEditorDisplay.parentScroller = binding.displayScroller
      binding.root.setBackgroundColor(colorRef(R.color.window_bg))
      binding.tvBack.setBackgroundResource(R.color.content_bg)
      binding.tvTitle.setText(WordingR.string.common_preview)
      // Done is shown in preview only when a track was passed in, because only then can Done save
      // something.
      binding.tvDone.isVisible = initialTrack != null
      var track = initialTrack
      // The user comes from the feed or, failing that, the current user info. It is cleared for a
      // uid because that user's details arrive with feedLoaded.
      var user: UserItem? = service.feed.value?.user ?: UserContext.current().userInfo.value
      if (!uid.isNullOrEmpty()) {
        user = null
      }
      if (user != null) {
        binding.storyMaskEditor.isVisible = false
        // The passed track takes precedence over the feed's track and is copied into track, so the
        // info view and playback use the same one. The last argument is true only when no track
        // was passed.
        binding.storyEditorDisplay.bind(
            user,
            (initialTrack ?: service.feed.value?.track)?.also { track = it },
            true,
            initialTrack == null
        )
        getMoreInfoView().state = (buildMoreInfoState(user,
            track,
            user.coverUrl(),
            user.mbti(),
            true))
      }
      // Playback starts at the current mute state even when no user was bound, in which case the
      // passed track alone is used.
      playTrack(track, shouldMuteLiveData.value == true)
    }

    // Events are collected once the fragment is resumed, and any arriving after the view lifecycle
    // is destroyed are dropped. Each field is handled through onOnceChanged, and errors are caught
    // so collection ends without crashing.
    launchWhenResumed {
      val viewLifecycle = viewLifecycleOwner.lifecycle
      viewModel.uiEvents().onEach { event ->
        if (viewLifecycle.currentState == Lifecycle.State.DESTROYED) return@onEach
        event.replaceEvent.onOnceChanged {
          if (this) {
            closePage()
          }
        }
        // True shows the uploading status, and false hides it again.
        event.uploadingState.onOnceChanged {
          if (this) {
            showStatus(getString(WordingR.string.common_uploading))
          } else {
            hideLoading()
          }
        }
        event.loadState.onOnceChanged {
          binding.playerStatusView.setStatus(this)
        }
        // Replaces the pages with the loaded user's stories and binds that user with the passed
        // track or the feed's. The info view, however, shows the current user's name and type.
        event.feedLoaded.onOnceChanged {
          binding.storyMaskEditor.isVisible = false
          binding.storyEditorDisplay.setStories(irls?.map { story ->
            StoryItem(
                story,
                userId = UserContext.get()
            )
          } ?: emptyList())
          binding.storyEditorDisplay.bind(user,
              initialTrack ?: track,
              true,
              relation = filterRelation)
          val previewTrack = initialTrack ?: track
          playTrack(previewTrack, shouldMuteLiveData.value == true)
          getMoreInfoView().state = (buildMoreInfoState(user,
              previewTrack,
              UserContext.currentName(),
              UserContext.current().userInfo.value?.mbti(),
              true))

        }
        // OK remembers the flagged story and opens the picker; cancel tells the view model to
        // ignore the problem. The "maybe later" button appears only when something is blocked and
        // either there is no id or that id has a non-zero blocked count.
        event.noFaceEvent.onOnceChanged {
          ConfirmDialog(requireContext(), getString(WordingR.string.birth_edit_profile_no_face_title),
              getString(WordingR.string.birth_edit_profile_no_face_content),
              onClickListener = fun(view: View) {
                when (view.id) {
                  R.id.common_ok -> {
                    currentStory = this.story
                    pickImagesLauncher.launch(Unit)
                  }
                  R.id.common_cancel -> viewModel.ignoreNoFace(this)
                }
              }).setButtons(listOfNotNull(ConfirmDialog.Button(R.id.common_ok,
              getString(WordingR.string.common_replace)),
              if (service.blockedCount() > 0 && (id.isNullOrEmpty() || service.blockCountFor(id) != 0)) {
                ConfirmDialog.Button(R.id.common_cancel,
                    getString(WordingR.string.maybe_later),
                    color = colorRef(R.color.gray_02),
                    backgroundColor = 0)
              } else null)).show()
        }
        // An empty event is ignored. Here OK opens the picker without setting currentStory, and
        // cancel opens the guideline page outside the app.
        event.contentBlockEvent.onOnceChanged {
          if (isEmpty()) return@onOnceChanged
          ConfirmDialog(requireContext(), getString(WordingR.string.irl_content_block_title),
              getString(WordingR.string.irl_content_block_content),
              onClickListener = fun(view: View) {
                when {
                  view.id == R.id.common_ok -> {
                    pickImagesLauncher.launch(Unit)
                  }
                  view.id == R.id.common_cancel -> {
                    openExternalLink(requireContext(), "https://www.community-app.example/rules_guidelines#in_app")
                  }
                }
              }).setButtons(ConfirmDialog.Button(R.id.common_ok,
              getString(WordingR.string.common_replace)),
              ConfirmDialog.Button(R.id.common_cancel,
              getString(WordingR.string.read_guideline),
              color = colorRef(R.color.gray_02),
              backgroundColor = 0)).show()
        }
        // A non-empty value opens the replace-or-read-guidelines dialog below.
        event.previewIdEvent.onOnceChanged {
          if (isNotEmpty()) {
            showContentBlockDialog(this)
          }
        }
      }.catchErrors().collect()
    }

    // The display is captured into a local so the destroy callback resets it without going through
    // binding.
    val display = binding.storyEditorDisplay
    viewLifecycleOwner.lifecycle.doOnDestroy { display.reset() }
  }

  /**
   * Swaps the current page's image, then presses Done after 250 ms while resumed, so the replaced
   * page is saved with no further input.
   */
  private fun loadSelectedImage(path: Uri, story: Story?) {
    binding.storyEditorDisplay.replaceCurrentStory(path, story)
    launchWhenResumed {
      delay(250)
      binding.tvDone.performClick()
    }
  }

  /**
   * Created and attached below the display content with an 8 dp top margin on the first call.
   */
  fun getMoreInfoView(): IRLUserMoreInfoView {
    return moreInfoView ?: kotlin.run {
      IRLUserMoreInfoView(requireContext()).also {
        moreInfoView = it
        binding.displayContent.addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).also { param ->
          param.topMargin = 8.dp
        })
      }
    }
  }

  /**
   * The locals are shared by the three callbacks. The keyboard counts as visible only when the
   * IME's visible height exceeds the bottom inset; with a 48 px navigation bar, an IME height of
   * 48 is still hidden. The panel's bottom padding follows the inset only while the keyboard is
   * hidden.
   */
  private fun setupKeyboardInsets(root: View) {
    var bottomInset = 0
    var imeHeight = 0
    var isKeyboardVisible = false

    binding.storyEditorPanel.setTabPanelView(binding.viewPanelTabs)

    InsetsObserver(root,
        onBottomInset = {
          bottomInset = it
          if (view != null) {
            binding.bottomSafeSpace.updateLayoutParams { height = spaceHeight(it) }
            if (!isKeyboardVisible) binding.storyEditorPanel.updatePadding(bottom = it)
            binding.storyEditorPanel.setNavBarHeight(it)
          }
        },
        onImeInset = {
          isKeyboardVisible = (it.visibleHeight() > bottomInset)
          binding.storyEditorPanel.setImeShow(isKeyboardVisible)
          if (view != null && !isKeyboardVisible) binding.storyMaskEditor.resetEditor()
          imeHeight = it.insetHeight(false)
          binding.viewPanelTabs.setTabPanelOffset(imeHeight)
        },
        imeDeferringInsetsAnimationCallback = ImeDeferringInsetsAnimationCallback(onProgress = { imeInsetY, remainingProgressY ->
          isKeyboardVisible = imeInsetY > bottomInset
          imeHeight = imeInsetY
          binding.viewPanelTabs.setTabPanelOffset(imeInsetY + bottomInset)
          binding.storyEditorPanel.setBottomOffset(imeInsetY + bottomInset)
        }, onCanceled = {
        }, onEnd = {
          binding.viewPanelTabs.setTabPanelOffset(imeHeight + bottomInset)
          binding.storyEditorPanel.setBottomOffset(imeHeight + bottomInset)

        }))
  }

  /**
   * Moves the view up by the offset and hides it at zero or below; for example, 300 gives a
   * translationY of -300.
   */
  private fun View.setTabPanelOffset(offset: Int) {
    translationY = -offset.toFloat()
    isVisible = offset > 0
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      // With a passed track, Done saves only that track. Otherwise an editor without content opens
      // the tips dialog. If the editor is still in editing mode, it is left first and saving waits
      // 250 ms.
      UserR.id.tvDone -> {
        if (isOnBoarding) {
          Tracker.logEvent("completeStoryClick_v2")
        }
        if (initialTrack != null) {
          viewModel.saveTrack(initialTrack!!)
        } else {
          if (!binding.storyMaskEditor.hasContent()) {
            showLabelTipsDialog()
            return
          }
          if (binding.storyMaskEditor.inEditorMode) {
            binding.storyMaskEditor.exitEditorMode()
            launchWhenResumed {
              delay(250)
              completeEdit()
            }
          } else {
            completeEdit()
          }
        }
      }
      UserR.id.tvBack -> closePage()
      // Both tab buttons select their tab, show the panel, clear the selected label and hide the
      // keyboard.
      UserR.id.tvPromptTab -> {
        binding.storyEditorPanel.selectPromptTab()
        binding.storyEditorPanel.refreshTabs()
        binding.storyEditorPanel.isVisible = true
        binding.storyMaskEditor.selectLabel(null, false)
        KeyboardUtils.hide(activity)
      }
      UserR.id.tvStyleTab -> {
        binding.storyEditorPanel.selectStyleTab()
        binding.storyEditorPanel.refreshTabs()
        binding.storyEditorPanel.isVisible = true
        binding.storyMaskEditor.selectLabel(null, false)
        KeyboardUtils.hide(activity)
      }
      // Flips the global mute and then sets the local flag to its inverse, so shouldMute ends up
      // equal to the new global value. If it was false, global and shouldMute become true with
      // local false; if it was true, both become false with local true.
      UserR.id.ivVolumeMute -> {
        val value = shouldMuteLiveData.value ?: false
        IRLTrack.setVolumeMuted(!value)
        // Stored per user id: the new mute state.
        Prefs.putBoolean("IRLVolumeMuted" + UserContext.currentUserId, !value)

        volumeMutedLiveData.value = !(IRLTrack.getVolumeMuted().value ?: false)

        // On unmute, a loaded track resumes and any other track is loaded from its URL and played.
        if (shouldMuteLiveData.value != true) {
          val trackUrl = binding.storyEditorDisplay.track?.url
          trackUrl?.run {
            if (trackPlayer().isLoaded(this)) {
              trackPlayer().resume(this)
            } else {
              trackPlayer().play(Uri.parse(this), autoPlay = true)
            }
          }
        }
      }
    }
  }

  /**
   * Playback stops with the view, because the player outlives this fragment.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    trackPlayer().stop()
  }

  /**
   * The top bar sits below the status bar. Nested pre-draw listeners wait for the top bar and then
   * the container, so the display takes the container's measured height. setupViews runs only
   * after the feed attempt, and a failed load is ignored.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    if (isOnBoarding) {
      Tracker.logEvent("onboardingStoryEditorShow")
    }

    binding.feedTopBar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
      topMargin = SystemBars.statusBarHeight()
    }
    OneShotPreDrawListener.add(binding.feedTopBar) {
      OneShotPreDrawListener.add(binding.editorContainer) {
        if (this.view != null) {
          ViewUtils.resize(binding.storyEditorDisplay, height = binding.editorContainer.measuredHeight)
          binding.storyEditorDisplay.setupHeight(binding.editorContainer.measuredHeight)
          viewLifecycleOwner.lifecycleScope.launch {
            // The own stories, when no screen has loaded them yet (the IRL tab does); they also set
            // how many of another user's stories may be seen.
            runCatching { IRLAttachment.of().run { feed.value ?: load() } }
            setupViews()
          }
        }
      }
    }
  }

  /**
   * Does nothing when detached. OK starts label editing, and cancel saves the page as it is
   * through completeEdit.
   */
  private fun showLabelTipsDialog() {
    context ?: return
    ConfirmDialog(requireContext(), getString(WordingR.string.editor_add_label_tips_title),
        getString(WordingR.string.editor_add_label_tips_content),
        onClickListener = {
          when (it.id) {
            R.id.common_ok ->
              binding.storyMaskEditor.startEditing(lifecycle)
            R.id.common_cancel ->
              completeEdit()
          }
        })
        .setButtons(
            ConfirmDialog.Button(
                R.id.common_cancel,
                getString(WordingR.string.editor_add_label_save_incomplete),
                colorRef(R.color.gray_02),
                backgroundColor = 0),
            ConfirmDialog.Button(R.id.common_ok,
                getString(WordingR.string.editor_add_label_confirm),
                colorRef(R.color.pbdgreen_04))).show()
  }

  /**
   * Replace opens the picker, and the other button routes to the configured guideline link or a
   * built-in default; both buttons are important and laid out horizontally.
   */
  private fun showContentBlockDialog(message: String) {
    ConfirmDialog(requireContext(), getString(WordingR.string.irl_content_block_title),
        getString(WordingR.string.irl_content_block_content),
        onClickListener = fun(view: View) {
          when {
            view.id == R.id.common_replace -> {
              pickImagesLauncher.launch(Unit)
            }
            view.id == R.id.common_share -> {
              Router.tryRoute(
                  UserContext.current().configs.value.urlConfig?.communityGuideLineLink
                      ?: "https://www.community-app.example/rules_guidelines")
            }
          }
        }).setButtons(ConfirmDialog.Button(R.id.common_replace,
            getString(WordingR.string.common_replace), important = true),
        ConfirmDialog.Button(R.id.common_share,
            getString(WordingR.string.irl_read_community_guideline), important = true),
        vertical = false).show()
  }
}
