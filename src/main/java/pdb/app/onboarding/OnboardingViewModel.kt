/*
 * Drives a multi-step onboarding screen: it builds an ordered list of step objects from the
 * server's UserOnboarding flags, walks that list with one index, and publishes the shown step,
 * titles, progress and button look through uiState, while loading, finish and age prompts go out
 * through event. updateOnboarding has to run first, because it fills the list, shows the first
 * step and starts the collectors that feed the avatar and IRL steps. After that the UI calls the
 * change, toggle, select and onNextClick methods, which update the private per-step fields, call
 * the onboarding, user and IM APIs in coroutines, and move on with goNextStep. Successful name,
 * birth, gender and planet submits each clear their own need flag in currentOnboarding and write
 * it into the user info. The last step is chosen at run time: the irl field of the category reply
 * appends either the avatar step or the IRL video step.
 */
package pdb.app.onboarding

import android.net.Uri
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.core.net.toUri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.launch
import java.io.File
import java.util.Calendar
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import pdb.app.base.R
import pdb.app.base.common.Cache
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.showText
import pdb.app.base.ui.BaseViewModel
import pdb.app.common.UserContext
import pdb.app.im.api.IMAPI
import pdb.app.onboarding.api.CategoryIDSBody
import pdb.app.onboarding.api.OnboardingCategory
import pdb.app.onboarding.api.SubcategoryIDSBody
import pdb.app.personality.api.Planet
import pdb.app.repo.analysis.VoteReqBody
import pdb.app.repo.auth.UserOnboarding
import pdb.app.repo.profile.Subcategory
import pdb.app.repo.user.PronounBody
import pdb.app.repo.user.UpdateUsernameBody
import pdb.app.wording.R.string
import unnamed.AgeConfirm
import unnamed.ApiClient
import unnamed.ApiException
import unnamed.AppLogger
import unnamed.AvatarStep
import unnamed.BirthStep
import unnamed.ButtonState
import unnamed.CategoryStep
import unnamed.EmptyStep
import unnamed.ErrorDialog
import unnamed.EventBus
import unnamed.Finish
import unnamed.GenderStep
import unnamed.HideLoading
import unnamed.IrlOnboardingDoneEvent
import unnamed.IrlStep
import unnamed.LoadState
import unnamed.MbtiStep
import unnamed.NameStep
import unnamed.NextTrigger
import unnamed.OnboardingApi
import unnamed.OnboardingDoneEvent
import unnamed.OnboardingEvent
import unnamed.OnboardingStep
import unnamed.OnboardingUiState
import unnamed.PersonalityIntroStep
import unnamed.PlanetApi
import unnamed.ShowLoading
import unnamed.StoryUploadQueue
import unnamed.SubcategoryStep
import unnamed.UserApi
import unnamed.VideoCompressManager
import unnamed.VideoCompressor
import unnamed.appContext
import unnamed.colorOf
import unnamed.fastLazy
import unnamed.filterText
import unnamed.loadPlanets
import unnamed.logError
import unnamed.showErrorToast
import unnamed.throwIfFailed
import unnamed.toastIfFailed
import unnamed.trackEvent
import unnamed.withFourLetter

/**
 * The per-step fields hold the latest data for each step, and the steps list only fixes their
 * order: goNextStep dispatches on the entry's type, and every show method reads these fields, not
 * the list entry.
 */
class OnboardingViewModel : BaseViewModel() {
    /**
     * Set from the story upload queue's current task in updateOnboarding; a compression result is
     * kept only when its task equals this one.
     */
    private var compressTask: VideoCompressor.Task? = null
    /**
     * When non-null, showIrlStep plays this file instead of the bundled guide video.
     */
    private var compressedVideo: File? = null
    /**
     * Filled from the irl field of a category submit reply; it picks the final step and which done
     * event is posted on the EventBus.
     */
    private var isIrlUser = false

    /**
     * Read once, on first use; the birth year range and the age are computed from it.
     */
    val currentYear: Int by fastLazy { Calendar.getInstance().get(Calendar.YEAR) }

    /**
     * All need flags start true; updateOnboarding replaces this with the server's value, and
     * successful submits copy it with one flag cleared before writing it into the user info.
     */
    private var currentOnboarding = UserOnboarding(true, true, true, true, true, true)
    private var nameStep = NameStep("", false)
    private var genderStep = GenderStep("")
    private var birthStep = BirthStep("", "", false)
    private var mbtiStep = MbtiStep(emptyList(), "")
    private var categoryStep = CategoryStep(emptyList())
    private var subcategoryStep = SubcategoryStep(emptyList())
    private var avatarStep = AvatarStep("")
    /**
     * Mainly a type marker in the steps list; showIrlStep builds a fresh IrlStep with the live
     * image link and the pending-upload flag.
     */
    private var irlStep = IrlStep(null, false)
    private var personalityIntroStep = PersonalityIntroStep(null)

    /**
     * Rebuilt by updateOnboarding and grown at run time by the final avatar or IRL step and by the
     * personality intro inserted after MBTI.
     */
    private val steps = ArrayList<OnboardingStep>()
    /**
     * Position of the shown step in steps; -1 means nothing is shown yet, so the first goNextStep
     * lands on 0.
     */
    private var stepIndex = -1

    /**
     * Each service is created on first use; loadPlanets and selectPlanet create their own service
     * instances on every call instead.
     */
    private val onboardingApi by lazy { ApiClient.retrofit().create(OnboardingApi::class.java) }
    private val userApi by lazy { ApiClient.retrofit().create(UserApi::class.java) }
    private val imApi by lazy { ApiClient.retrofit().create(IMAPI::class.java) }

    /**
     * Blank state that most show methods copy from, so values set on an earlier step are reset;
     * showAvatarStep and showIrlStep copy the current state instead.
     */
    private val initialState = OnboardingUiState(
        EmptyStep,
        0f,
        AnnotatedString(""),
        AnnotatedString(""),
        false,
        null,
        ButtonState()
    )

    private val _uiState = MutableStateFlow(initialState)
    val uiState: StateFlow<OnboardingUiState> = _uiState

    /**
     * Starts at HideLoading; once Finish is set, sendEvent ignores later events, while onNextClick
     * and onBirthChanged write _event directly.
     */
    private val _event = MutableStateFlow<OnboardingEvent>(HideLoading)
    val event: StateFlow<OnboardingEvent> = _event

    /**
     * Only setCurrentPage writes this; the class itself never reads it.
     */
    private val _currentPage = MutableStateFlow(0)
    val currentPage: StateFlow<Int> = _currentPage

    /**
     * Watches the config for the IRL feature image link; filterNotNull drops a missing link and
     * distinctUntilChanged skips repeats.
     */
    init {
        launch {
            UserContext.current().configFlow()
                .map { it.urlConfig?.irlFeatureImageLink }
                .filterNotNull()
                .distinctUntilChanged()
                .collectLatest {
                    // Redrawn only while the IRL step is on screen, since showIrlStep reads the
                    // link from configFlow().value; on other steps the new link is picked up the
                    // next time the IRL step is shown.
                    if (_uiState.value.step is IrlStep) {
                        showIrlStep()
                    }
                }
        }
    }

    /**
     * Sends the confirmed month and year as the first day of that month; on success the birth need
     * flag is cleared and the flow moves on, on failure the fields are emptied for re-entry.
     */
    fun submitBirthDate(ageConfirm: AgeConfirm) {
        val month = ageConfirm.month
        val year = ageConfirm.year
        launch {
            sendEvent(ShowLoading)
            runCatching {
                val context = UserContext.current()
                val result = imApi.updateBirthDate(
                    context.token(),
                    IMAPI.BirthDate(
                        buildString {
                            append(year)
                            append("-")
                            if (month < 10) {
                                append("0")
                            }
                            append(month)
                            append("-01")
                        }
                    )
                )
                // throwIfFailed turns an API error into an exception, so the flag update below
                // runs only on success.
                result.error.throwIfFailed()
                currentOnboarding = currentOnboarding.copy(needBirthYearRecording = false)
                context.updateUserInfo { copy(onboarding = currentOnboarding) }
            }.onFailure { e ->
                e.showErrorToast()
                // This one error code also opens ErrorDialog with the server's error; other
                // failures only toast.
                if (e is ApiException && e.error.code == "E403128") {
                    sendEvent(ErrorDialog(e.error))
                }
                // resetFieldBirth changes nothing unless the birth step is shown.
                resetFieldBirth()
            }.onSuccess {
                trackEvent("submitBirth_v2")
                goNextStep()
            }
            sendEvent(HideLoading)
        }
    }

    /**
     * The category reply is needed first: its irl field sets isIrlUser and the user config before
     * the subcategories are sent, and an error in either call stops the flow with a toast and
     * HideLoading.
     */
    fun submitSubcategories() {
        launch {
            try {
                sendEvent(ShowLoading)
                val result = onboardingApi.submitCategories(CategoryIDSBody(categoryStep.selectedIds.toList()))
                result.error.throwIfFailed()
                isIrlUser = result.data.irl
                UserContext.current().updateUserConfigs { copy(isIrl = result.data.irl) }
                val subcategoryResult = onboardingApi.submitSubcategories(
                    SubcategoryIDSBody(subcategoryStep.selectedIds.toList())
                )
                subcategoryResult.error.throwIfFailed()
                sendEvent(HideLoading)
                // The last step depends on whether the user takes the IRL flow
                if (isIrlUser) {
                    // Checking the type of the last entry keeps a repeated submit, or an earlier
                    // loadSubcategories, from appending the same final step twice.
                    if (steps.last() !is IrlStep) {
                        steps.add(irlStep)
                    }
                } else if (steps.last() !is AvatarStep) {
                    steps.add(avatarStep)
                }
                trackEvent("selectWorkDone_v2")
                goNextStep()
            } catch (e: Throwable) {
                e.showErrorToast()
                sendEvent(HideLoading)
            }
        }
    }

    // The step number is not used; progress follows the current position.
    private fun getProgressFraction(index: Int): Float {
        // Position-based: with 6 steps and stepIndex 2 the bar shows 3/6 = 0.5, stepIndex -1 gives
        // 0, and the result is capped at 1.
        return ((stepIndex + 1).coerceAtLeast(0).toFloat() / steps.size).coerceAtMost(1f)
    }

    /**
     * Moves by a number of positions (1 forward, -1 back) and shows the step found there; the MBTI
     * and personality intro steps also start loading their data.
     */
    fun goNextStep(step: Int = 1) {
        val next = stepIndex + step
        // Walking past the last step ends onboarding: Finish goes out and the IRL or regular done
        // event is posted, then the range check below returns with stepIndex unchanged.
        if (next >= steps.size) {
            AppLogger.log(message = "Onboarding goNextStep done $next")
            sendEvent(Finish)
            if (isIrlUser) {
                EventBus.post(IrlOnboardingDoneEvent())
            } else {
                EventBus.post(OnboardingDoneEvent())
            }
        }
        // A target below 0, as when going back from the first step, is ignored without any event.
        if (!(next >= 0 && next < steps.size)) {
            return
        }
        stepIndex = next
        AppLogger.log(message = "Onboarding goNextStep $stepIndex -> ${steps.size} ${steps[stepIndex]}")
        when (steps[stepIndex]) {
            is NameStep -> showNameStep()
            is BirthStep -> showBirthStep()
            is GenderStep -> showGenderStep()
            is CategoryStep -> showCategoryStep()
            is SubcategoryStep -> showSubcategoryStep()
            is MbtiStep -> {
                showMbtiStep()
                loadPlanets()
            }
            is PersonalityIntroStep -> {
                showPersonalityIntroStep()
                loadPersonalityIntro()
            }
            is AvatarStep -> showAvatarStep()
            is IrlStep -> showIrlStep()
            else -> {
                // Reached only for a step type with no case above, which ends onboarding the same
                // way as running off the end.
                sendEvent(Finish)
                if (isIrlUser) {
                    EventBus.post(IrlOnboardingDoneEvent())
                } else {
                    EventBus.post(OnboardingDoneEvent())
                }
            }
        }
    }

    /**
     * Rebuilds the list from the flags in a fixed order (name, birth, gender, category and
     * subcategory together, MBTI), shows the step at the current position, then starts the
     * collectors for the avatar and IRL steps.
     */
    fun updateOnboarding(userOnboarding: UserOnboarding, lifecycleOwner: LifecycleOwner) {
        currentOnboarding = userOnboarding
        AppLogger.log(message = "Init Onboarding $userOnboarding")
        // Read before clearing, so a final avatar or IRL step added by a category submit survives
        // the rebuild.
        val lastStep = steps.lastOrNull()
        steps.clear()
        if (userOnboarding.needUsernameEditing) {
            steps.add(nameStep)
        }
        if (userOnboarding.needBirthYearRecording) {
            steps.add(birthStep)
        }
        if (userOnboarding.needGenderRecording) {
            steps.add(genderStep)
        }
        if (userOnboarding.needInterestsSelecting) {
            steps.add(categoryStep)
            steps.add(subcategoryStep)
        }
        if (userOnboarding.needMBTIRecording) {
            steps.add(mbtiStep)
        }
        // Keep the final avatar / IRL step that was already decided
        if (lastStep != null && (lastStep is AvatarStep || lastStep is IrlStep)) {
            steps.add(lastStep)
        }
        // With no flag set and no final step kept there is nothing to ask: onboarding finishes at
        // once with the regular done event, and no collectors are started.
        if (steps.isEmpty()) {
            sendEvent(Finish)
            EventBus.post(OnboardingDoneEvent())
            return
        }
        // Steps back one so goNextStep returns to the same position in the new list: from
        // stepIndex 3 it becomes 2 and position 3 is shown again; on a first call -1 stays -1 and
        // position 0 is shown.
        stepIndex = (stepIndex - 1).coerceAtLeast(-1)
        goNextStep()
        launch {
            // Keeps avatarStep in line with the stored avatar; showAvatarStep reads the field, so
            // the entry already in steps does not need replacing.
            UserContext.current().userInfoFlow()
                .filterNotNull()
                .collectLatest { userInfo ->
                    avatarStep = AvatarStep(userInfo.avatar.orEmpty())
                }
        }
        // Tracks the upload queue's current task, so that below only that task's compression
        // result is kept.
        launch {
            UserContext.current().getService(StoryUploadQueue::class.java).currentTask()
                .collectLatest { task ->
                    compressTask = task
                }
        }
        // Observer bound to lifecycleOwner; a null pair is skipped and a result for any other task
        // is ignored.
        VideoCompressManager.results().observe(lifecycleOwner) { pair ->
            if (pair == null) {
                return@observe
            }
            val (task, file) = pair
            if (compressTask == task) {
                compressedVideo = file
            }
        }
    }

    /**
     * Shows cached categories first, then fetches fresh ones; the fresh list replaces what is
     * shown and is written back to the cache.
     */
    fun loadCategories() {
        launch {
            runCatching {
                _uiState.value = _uiState.value.copy(loadState = LoadState.LOADING)
                // The cache read runs on the IO dispatcher.
                val cached = withContext(Dispatchers.IO) {
                    Cache.read<List<OnboardingCategory>>(true, Cache.Type.RESPONSE, "InterestsCategories")
                }
                if (cached != null) {
                    // The cached list goes on screen in a new CategoryStep without the stored
                    // selections, and the categoryStep field stays as it was until the network
                    // result arrives.
                    _uiState.value = _uiState.value.copy(step = CategoryStep(cached))
                }
                val response = onboardingApi.getCategories()
                response.error.throwIfFailed()
                val result = response.data.result ?: emptyList()
                // Copying the field keeps selectedIds; a missing result list becomes empty.
                categoryStep = categoryStep.copy(categories = result)
                _uiState.value = _uiState.value.copy(step = categoryStep.copy(), loadState = LoadState.SUCCESS)
                Cache.put(result, Cache.Type.RESPONSE, "InterestsCategories")
            }.onFailure { e ->
                e.showErrorToast()
                _uiState.value = _uiState.value.copy(loadState = LoadState.ERROR)
            }
        }
    }

    /**
     * loadState goes to LOADING whatever step is shown, but the loaded list reaches the UI only
     * while the MBTI step is still shown; otherwise it waits in mbtiStep for showMbtiStep.
     */
    fun loadPlanets() {
        launch {
            _uiState.value = _uiState.value.copy(loadState = LoadState.LOADING)
            val planetApi = ApiClient.retrofit().create(PlanetApi::class.java)
            PlanetApi.loadPlanets(planetApi)
                .map { result -> result.data.orEmpty() }
                .catch { error ->
                    error.showErrorToast()
                    _uiState.value = _uiState.value.copy(loadState = LoadState.ERROR)
                }
                .collect { list ->
                    mbtiStep = mbtiStep.copy(planets = list)
                    if (_uiState.value.step is MbtiStep) {
                        _uiState.value = _uiState.value.copy(step = mbtiStep, loadState = LoadState.SUCCESS)
                    }
                }
        }
    }

    /**
     * Needs the stored user's four-letter personality id; without user info, a four-letter entry
     * or its id, return@launch leaves the coroutine before onSuccess or onFailure, so no further
     * state is set.
     */
    fun loadPersonalityIntro() {
        launch {
            _uiState.value = _uiState.value.copy(loadState = LoadState.LOADING)
            runCatching {
                val userInfo = UserContext.current().userInfoFlow().value ?: return@launch
                val personality = userInfo.fourLetter() ?: return@launch
                val id = personality.id ?: return@launch
                val result = onboardingApi.getPersonalityIntro(id)
                result.error.throwIfFailed()
                result
            }.onFailure { e ->
                e.showErrorToast()
                // Only a shown intro step is redrawn; the error state is not kept for later.
                if (_uiState.value.step is PersonalityIntroStep) {
                    _uiState.value = _uiState.value.copy(step = personalityIntroStep, loadState = LoadState.ERROR)
                }
            }.onSuccess { result ->
                personalityIntroStep = personalityIntroStep.copy(data = result.data)
                if (_uiState.value.step is PersonalityIntroStep) {
                    _uiState.value = _uiState.value.copy(
                        step = personalityIntroStep,
                        title = AnnotatedString(result.data.title),
                        loadState = LoadState.SUCCESS
                    )
                }
            }
        }
    }

    /**
     * Sends the same category submit as submitSubcategories, so the irl reply already picks the
     * final step here, then fetches the subcategory list for the given ids.
     */
    fun loadSubcategories(ids: Array<String>) {
        launch {
            try {
                _uiState.value = _uiState.value.copy(loadState = LoadState.LOADING)
                val result = onboardingApi.submitCategories(CategoryIDSBody(ids.toList()))
                result.error.throwIfFailed()
                isIrlUser = result.data.irl
                if (isIrlUser) {
                    if (steps.last() !is IrlStep) {
                        steps.add(irlStep)
                    }
                } else if (steps.last() !is AvatarStep) {
                    steps.add(avatarStep)
                }
                UserContext.current().updateUserConfigs { copy(isIrl = this@OnboardingViewModel.isIrlUser) }
                val response = onboardingApi.getSubcategories(CategoryIDSBody(ids.toList()))
                response.error.throwIfFailed()
                // A missing result becomes an empty list, and showSubcategoryStep then loads again
                // the next time it is shown.
                subcategoryStep = subcategoryStep.copy(subcategories = response.data.result ?: emptyList())
                // The button is set disabled here whatever is selected; the next toggle sets it
                // from canContinue.
                _uiState.value = _uiState.value.copy(
                    step = subcategoryStep,
                    progress = getProgressFraction(0),
                    buttonState = _uiState.value.buttonState.copy(enabled = false),
                    loadState = LoadState.SUCCESS
                )
            } catch (e: Throwable) {
                AppLogger.error(TAG, e)
                e.showErrorToast()
                _uiState.value = _uiState.value.copy(loadState = LoadState.ERROR)
            }
        }
    }

    fun setCurrentPage(position: Int) {
        _currentPage.value = position
    }

    /**
     * The field is always updated, the UI only while the name step is shown; Continue needs a name
     * that is not blank after trimming, so "  " keeps it disabled.
     */
    fun onNameChanged(name: String) {
        nameStep = nameStep.copy(name = name)
        if (_uiState.value.step is NameStep) {
            _uiState.value = _uiState.value.copy(
                step = nameStep,
                buttonState = _uiState.value.buttonState.copy(enabled = nameStep.name.trim().isNotEmpty())
            )
        }
    }

    fun onNextClick(trigger: NextTrigger? = null) {
        // The trigger's source picks the "mbti" and "irl" branches below (the IRL step's CREATE NOW
        // passes "irl").
        val source: String? = trigger?.source
        // Acts on the step now on screen, not on the entry at stepIndex.
        when (_uiState.value.step) {
            is NameStep -> updateUsername(nameStep.name)
            is BirthStep -> goNextStep()
            is GenderStep -> goNextStep()
            is CategoryStep -> {
                trackEvent("selectCategoryDone_v2")
                goNextStep()
            }
            is SubcategoryStep -> submitSubcategories()
            is MbtiStep -> {
                // With source "mbti" onboarding ends right here: the flags are saved, Finish is
                // written straight to _event without going through sendEvent, and no done event is
                // posted.
                if (source == "mbti") {
                    launch {
                        UserContext.current().updateUserInfo { copy(onboarding = currentOnboarding) }
                    }
                    _event.value = Finish
                    return
                }
                // mbtiIndex is -1 when no MBTI step is listed, and the intro then goes to position
                // 0; min keeps the insert position within 0..size.
                val mbtiIndex = steps.indexOfFirst { it is MbtiStep }
                // The personality intro is inserted right after the MBTI step, so goNextStep lands
                // on it next; coming back to the MBTI step finds it there already.
                if (steps.none { it is PersonalityIntroStep }) steps.add(min(mbtiIndex + 1, steps.size), personalityIntroStep)
                goNextStep()
                launch {
                    UserContext.current().updateUserInfo { copy(onboarding = currentOnboarding) }
                }
            }
            is PersonalityIntroStep -> goNextStep()
            is AvatarStep -> {
                // Finishing from the avatar step clears the IRL need flag as well, sets Finish
                // directly and posts the regular done event.
                trackEvent("previewPhotoDone_v2")
                currentOnboarding = currentOnboarding.copy(needIRLRecording = false)
                UserContext.current().updateUserInfo { copy(onboarding = currentOnboarding) }
                _event.value = Finish
                EventBus.post(OnboardingDoneEvent())
            }
            is IrlStep -> if (source == "irl") {
                trackEvent("uploadStorySkip")
                currentOnboarding = currentOnboarding.copy(needIRLRecording = false)
                UserContext.current().updateUserInfo { copy(onboarding = currentOnboarding) }
                _event.value = Finish
                EventBus.post(OnboardingDoneEvent())
            }
            else -> {}
        }
    }

    /**
     * From the first step goNextStep(-1) targets -1 and returns, so back does nothing there.
     */
    fun goBack() {
        goNextStep(-1)
    }

    /**
     * A null month or year means that field did not change, and the step's current value is used.
     */
    fun onBirthChanged(month: String?, year: String?, isTyping: Boolean) {
        val step = _uiState.value.step
        if (step !is BirthStep) {
            return
        }
        val monthText = month ?: step.month
        val yearText = year ?: step.year
        // The fields are stored before the empty-month return, so a year typed first is kept and
        // erasing one field leaves the other.
        _uiState.value = _uiState.value.copy(step = step.copy(month = monthText, year = yearText, isTyping = isTyping))
        if (monthText.isEmpty()) {
            return
        }
        runCatching {
            // A month of just "0" skips validation, so a leading zero waits for the next digit;
            // "07" parses as 7, while "00" becomes 0 and is rejected below.
            if (monthText.removePrefix("0").isNotEmpty() || monthText.isEmpty()) {
                val parsedMonth = monthText.removePrefix("0").toInt()
                // Non-digit characters are dropped before parsing.
                // An empty year (month typed first) counts as "0", so both fields are kept.
                val parsedYear = yearText.filterText { it.isDigit() }.ifEmpty { "0" }.toInt()
                // An out-of-range month shows the invalid-birth toast and throws, so onFailure
                // toasts the exception as well and empties both fields.
                if (parsedMonth !in 1..12) {
                    AppToast.showText(appContext().getString(string.onboarding_invalid_birth))
                    throw IllegalArgumentException(
                        "Invalid month / year $month - $year -> $parsedMonth - $parsedYear"
                    )
                }
                // Only a complete year can be checked and turned into an age
                if (yearText.length == 4) {
                    // Accepted years run from currentYear - 100 through currentYear, both ends
                    // included.
                    val minYear = currentYear - 100
                    if (!(parsedYear <= currentYear && minYear <= parsedYear)) {
                        AppToast.showText(appContext().getString(string.onboarding_invalid_birth))
                        throw IllegalArgumentException(
                            "Invalid month / year  $month - $year -> $parsedMonth - $parsedYear"
                        )
                    }
                    val age = currentYear - parsedYear
                    // Calendar.MONTH counts from 0, hence the +1; a birth month later in the year
                    // than the current one means the birthday has not come yet, so month 8 of a
                    // year 20 back, checked in month 5, gives 20 and then 19.
                    val adjustedAge = if (parsedMonth > Calendar.getInstance().get(Calendar.MONTH) + 1) age - 1 else age
                    // The age is floored at 0 and sent as AgeConfirm, the same type that
                    // submitBirthDate takes to send its month and year.
                    _event.value = AgeConfirm(adjustedAge.coerceAtLeast(0), parsedMonth, parsedYear)
                }
            }
        }.onFailure { e ->
            e.showErrorToast()
            resetFieldBirth()
        }
    }

    /**
     * Empties month and year on a copy of the birthStep field; nothing happens off the birth step.
     */
    private fun resetFieldBirth() {
        if (_uiState.value.step is BirthStep) {
            _uiState.value = _uiState.value.copy(step = birthStep.copy(month = "", year = "", isTyping = false))
        }
    }

    fun retry() {
        // Reloads the data of the shown step; other steps have nothing to reload.
        when (_uiState.value.step) {
            is CategoryStep -> loadCategories()
            is SubcategoryStep -> loadSubcategories(categoryStep.selectedIds.toTypedArray())
            is MbtiStep -> loadPlanets()
            else -> {}
        }
    }

    /**
     * Toggles the id in a copy of the set, so a second tap deselects; the button then follows
     * canContinue of the new step.
     */
    fun toggleCategory(category: OnboardingCategory) {
        val step = categoryStep
        val selected = step.selectedIds.toMutableSet().apply {
            if (contains(category.id)) {
                remove(category.id)
            } else {
                add(category.id)
            }
        }
        categoryStep = step.copy(selectedIds = selected)
        _uiState.value = _uiState.value.copy(
            step = categoryStep.copy(),
            buttonState = _uiState.value.buttonState.copy(enabled = categoryStep.canContinue)
        )
    }

    /**
     * Same toggle as toggleCategory, applied to subcategory ids.
     */
    fun toggleSubcategory(subcategory: Subcategory) {
        val step = subcategoryStep
        val selected = step.selectedIds.toMutableSet().apply {
            if (contains(subcategory.id)) {
                remove(subcategory.id)
            } else {
                add(subcategory.id)
            }
        }
        subcategoryStep = step.copy(selectedIds = selected)
        _uiState.value = _uiState.value.copy(
            step = subcategoryStep.copy(),
            buttonState = _uiState.value.buttonState.copy(enabled = subcategoryStep.canContinue)
        )
    }

    /**
     * Votes for the planet, then marks it selected and enables the button; when toastIfFailed
     * returns true only the loading overlay is hidden and nothing else changes.
     */
    fun selectPlanet(planet: Planet) {
        trackEvent("setPlanetClick_v2")
        launch {
            sendEvent(ShowLoading)
            val context = UserContext.current()
            val userApi = ApiClient.retrofit().create(UserApi::class.java)
            val result = userApi.vote(context.token(), VoteReqBody("1", planet.id))
            if (result.error.toastIfFailed()) {
                sendEvent(HideLoading)
                return@launch
            }
            sendEvent(HideLoading)
            mbtiStep = mbtiStep.copy(selectedId = planet.id)
            _uiState.value = _uiState.value.copy(
                step = mbtiStep,
                extra = null,
                buttonState = _uiState.value.buttonState.copy(
                    text = "",
                    showBar = true,
                    textColor = appContext().colorOf(R.color.bg_02),
                    backgroundColor = appContext().colorOf(R.color.pbdgreen_04),
                    enabled = true
                )
            )
            // Without stored user info the selection stays on screen, but the MBTI need flag is
            // not cleared.
            val userInfo = context.userInfoFlow().value ?: return@launch
            currentOnboarding = currentOnboarding.copy(needMBTIRecording = false)
            // Replace the previous four-letter type with the chosen planet
            val personalities = userInfo.personalities.withFourLetter(planet)
            context.setUserInfo(userInfo.copy(personalities = personalities, onboarding = currentOnboarding))
        }
    }

    /**
     * On success the name flag is cleared, the stored name is updated if user info exists, and the
     * flow moves on; a failure marks the name step with hasError instead of a toast.
     */
    fun updateUsername(username: String) {
        launch {
            try {
                sendEvent(ShowLoading)
                val context = UserContext.current()
                val result = userApi.updateUsername(context.token(), UpdateUsernameBody(username))
                result.error.throwIfFailed()
                currentOnboarding = currentOnboarding.copy(needUsernameEditing = false)
                // The name is stored when the user info is there; the flow goes on either way.
                context.userInfoFlow().value?.let { userInfo ->
                    context.setUserInfo(userInfo.copy(name = username, onboarding = currentOnboarding))
                }
                trackEvent("changeNameDone_v2")
                sendEvent(HideLoading)
                goNextStep()
            } catch (e: Throwable) {
                e.logError()
                AppLogger.error(TAG, e)
                if (_uiState.value.step is NameStep) {
                    nameStep = nameStep.copy(hasError = true)
                    _uiState.value = _uiState.value.copy(step = nameStep)
                }
                sendEvent(HideLoading)
            }
        }
    }

    fun showAvatarStep() {
        // Copies the current state rather than initialState and shows the avatarStep field that
        // the avatar collector keeps current.
        val state = _uiState.value
        val title = AnnotatedString(appContext().getString(string.onboarding_avatar_title))
        val description = AnnotatedString(appContext().getString(string.onboarding_avatar_desc))
        val progress = getProgressFraction(7)
        val buttonState = _uiState.value.buttonState
        val buttonText = appContext().getString(string.onboarding_let_party)
        val textColor = appContext().colorOf(R.color.bg_02)
        val backgroundColor = appContext().colorOf(R.color.pbdgreen_04)
        _uiState.value = state.copy(
            step = avatarStep,
            progress = progress,
            title = title,
            description = description,
            expanded = false,
            extra = null,
            buttonState = buttonState.copy(
                text = buttonText,
                showBar = true,
                textColor = textColor,
                backgroundColor = backgroundColor,
                enabled = true
            )
        )
    }

    fun showBirthStep() {
        val progress = getProgressFraction(2)
        // The title is formatted with the name held in nameStep, which stays "" if the name step
        // was never filled in.
        val title = AnnotatedString(appContext().getString(string.onboarding_birth_title, nameStep.name))
        val description = AnnotatedString(appContext().getString(string.onboarding_birth_desc))
        _uiState.value = initialState.copy(
            step = birthStep,
            progress = progress,
            title = title,
            description = description,
            expanded = false,
            extra = null,
            buttonState = ButtonState(showButton = false, text = "", showBar = true, enabled = false)
        )
    }

    fun showCategoryStep() {
        val progress = getProgressFraction(4)
        val title = AnnotatedString(appContext().getString(string.onboarding_category_title))
        // Highlight the "at least 2" part of the hint
        val description = buildAnnotatedString {
            val atLeast = appContext().getString(string.at_least_2)
            val text = appContext().getString(string.select_x_to_continue, atLeast)
            append(text)
            // The highlight covers the at-least text inside the full hint: start is where that
            // text appears, and end is start plus its length.
            val start = text.indexOf(atLeast)
            val end = atLeast.length + start
            addStyle(SpanStyle(color = Color(appContext().colorOf(R.color.pbdgreen_04))), start, end)
        }
        // Continue follows the selected categories, not the available ones.
        val enabled = categoryStep.canContinue
        val backgroundColor = appContext().colorOf(R.color.pbdgreen_04)
        val textColor = appContext().colorOf(R.color.bg_02)
        _uiState.value = initialState.copy(
            step = categoryStep,
            progress = progress,
            title = title,
            description = description,
            expanded = false,
            extra = null,
            buttonState = ButtonState(
                showButton = true,
                text = "",
                showBar = true,
                textColor = textColor,
                backgroundColor = backgroundColor,
                enabled = enabled
            )
        )
        // Categories load on first show only; later shows reuse the stored list.
        if (categoryStep.categories.isEmpty()) {
            loadCategories()
        }
    }

    fun showGenderStep() {
        val progress = getProgressFraction(3)
        val title = AnnotatedString(appContext().getString(string.onboarding_gender_title))
        _uiState.value = initialState.copy(
            step = genderStep,
            progress = progress,
            title = title,
            description = AnnotatedString(""),
            expanded = false,
            extra = null,
            buttonState = ButtonState(showButton = false, text = "", showBar = true, enabled = false)
        )
    }

    fun showIrlStep() {
        // Showing the IRL step clears the interests need flag in currentOnboarding without writing
        // it into the user info here.
        currentOnboarding = currentOnboarding.copy(needInterestsSelecting = false)
        val state = _uiState.value
        val title = buildAnnotatedString {
            append(appContext().getString(string.onboarding_irl_upload_title_v2))
            addStyle(SpanStyle(color = Color.White), 0, length)
        }
        val description = AnnotatedString("")
        val progress = getProgressFraction(7)
        val userContext = UserContext.current()
        // The image link comes from the current config value, and the second argument is true when
        // the upload queue has pending items.
        val step = IrlStep(
            userContext.configFlow().value.urlConfig?.irlFeatureImageLink,
            userContext.getService(StoryUploadQueue::class.java).pendingCount() > 0
        )
        val buttonState = _uiState.value.buttonState.copy(
            text = appContext().getString(string.onboarding_create_now).uppercase(),
            showBar = true,
            textColor = appContext().colorOf(R.color.black),
            backgroundColor = appContext().colorOf(R.color.white),
            variant = -1,
            enabled = true
        )
        // Prefer the user's compressed video, else the bundled guide video
        val videoUri = compressedVideo?.toUri()
            ?: Uri.parse("android.resource://" + appContext().packageName + "/" + R.raw.video_onboarding_irl_guide)
        _uiState.value = state.copy(
            step = step,
            progress = progress,
            title = title,
            description = description,
            expanded = false,
            extra = null,
            buttonState = buttonState,
            videoUri = videoUri
        )
    }

    fun showMbtiStep() {
        val progress = getProgressFraction(6)
        val title = AnnotatedString(appContext().getString(string.onboarding_mbti_title))
        val description = AnnotatedString("")
        // Continue is enabled only if a planet was already chosen, so returning to this step keeps
        // it usable.
        val enabled = !mbtiStep.selectedId.isNullOrEmpty()
        val textColor = appContext().colorOf(R.color.bg_02)
        val backgroundColor = appContext().colorOf(R.color.pbdgreen_04)
        _uiState.value = initialState.copy(
            step = mbtiStep,
            progress = progress,
            title = title,
            description = description,
            expanded = false,
            extra = null,
            buttonState = ButtonState(
                showButton = true,
                showBar = true,
                textColor = textColor,
                backgroundColor = backgroundColor,
                enabled = enabled
            )
        )
    }

    fun showNameStep() {
        val progress = getProgressFraction(1)
        val title = AnnotatedString(appContext().getString(string.onboarding_name_title))
        val description = AnnotatedString("")
        // This check is not trimmed, unlike the one in onNameChanged.
        val enabled = nameStep.name.isNotEmpty()
        val textColor = appContext().colorOf(R.color.bg_02)
        val backgroundColor = appContext().colorOf(R.color.pbdgreen_04)
        _uiState.value = initialState.copy(
            step = nameStep,
            progress = progress,
            title = title,
            description = description,
            expanded = false,
            extra = null,
            buttonState = ButtonState(
                showButton = true,
                text = "",
                showBar = true,
                textColor = textColor,
                backgroundColor = backgroundColor,
                enabled = enabled
            )
        )
    }

    fun showPersonalityIntroStep() {
        val progress = getProgressFraction(6)
        // The title stays empty until loadPersonalityIntro stores the data, and that loader then
        // sets the title itself.
        val title = AnnotatedString(personalityIntroStep.data?.title ?: "")
        val description = AnnotatedString("")
        val backgroundColor = appContext().colorOf(R.color.pbdgreen_04)
        val textColor = appContext().colorOf(R.color.bg_02)
        _uiState.value = initialState.copy(
            step = personalityIntroStep,
            progress = progress,
            title = title,
            description = description,
            expanded = false,
            extra = null,
            buttonState = ButtonState(
                showButton = true,
                showBar = true,
                textColor = textColor,
                backgroundColor = backgroundColor,
                enabled = true
            )
        )
    }

    fun showSubcategoryStep() {
        val progress = getProgressFraction(5)
        val title = AnnotatedString(appContext().getString(string.onboarding_category_title))
        // Highlight the "at least 2" part of the hint
        val description = buildAnnotatedString {
            val atLeast = appContext().getString(string.at_least_2)
            val text = appContext().getString(string.select_x_to_continue, atLeast)
            append(text)
            val start = text.indexOf(atLeast)
            val end = atLeast.length + start
            addStyle(SpanStyle(color = Color(appContext().colorOf(R.color.pbdgreen_04))), start, end)
        }
        // Continue follows the selected subcategories, not the available ones.
        val enabled = subcategoryStep.canContinue
        val backgroundColor = appContext().colorOf(R.color.pbdgreen_04)
        val textColor = appContext().colorOf(R.color.bg_02)
        _uiState.value = initialState.copy(
            step = subcategoryStep,
            progress = progress,
            title = title,
            description = description,
            expanded = true,
            extra = null,
            buttonState = ButtonState(
                showButton = true,
                text = "",
                showBar = true,
                textColor = textColor,
                backgroundColor = backgroundColor,
                enabled = enabled
            )
        )
        // Subcategories load once from the current category selection; retry reloads them the same
        // way.
        if (subcategoryStep.subcategories.isEmpty()) {
            loadSubcategories(categoryStep.selectedIds.toTypedArray())
        }
    }

    fun submitName(name: String) {
        updateUsername(name)
    }

    /**
     * The stored gender comes from the server reply rather than the key sent; the need flag is
     * cleared and the flow moves on inside the coroutine.
     */
    fun selectGender(key: String) {
        trackEvent("setGenderClick_v2")
        launch {
            sendEvent(ShowLoading)
            runCatching {
                val context = UserContext.current()
                val result = userApi.updatePronoun(context.token(), PronounBody(listOf(key)))
                result.error.throwIfFailed()
                genderStep = genderStep.copy(key = result.data.genderStatus.gender)
                currentOnboarding = currentOnboarding.copy(needGenderRecording = false)
                context.updateUserInfo {
                    copy(genderStatus = result.data.genderStatus, onboarding = currentOnboarding)
                }
                goNextStep()
            }.onFailure { e ->
                e.showErrorToast()
            }
            sendEvent(HideLoading)
        }
        // Shows the chosen key at once, outside the coroutine, without waiting for the reply.
        _uiState.value = _uiState.value.copy(step = GenderStep(key))
    }

    private fun sendEvent(event: OnboardingEvent) {
        // Finish is final: selectGender and submitBirthDate send HideLoading right after a last
        // step's goNextStep has sent Finish, and the StateFlow would keep only HideLoading, so the
        // screen would never finish.
        if (_event.value == Finish) return
        _event.value = event
    }
}
