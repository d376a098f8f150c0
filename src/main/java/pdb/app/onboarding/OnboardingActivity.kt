/*
 * Runs the onboarding flow as a Compose screen driven by OnboardingViewModel. On creation the
 * activity works out the pending onboarding steps and passes them to the view model. It then
 * collects the view model's events to toggle a loading flag, show an age confirmation or error
 * dialog, or finish. The screen observes uiState and draws a progress bar, the title, an optional
 * description, a page chosen by the current step's type, a retry button on load errors and a
 * bottom button built from buttonState. Back presses go to the view model's goBack instead of
 * closing the activity directly.
 */
package pdb.app.onboarding

import android.os.Bundle
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import coil.compose.AsyncImage
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pdb.app.base.R
import pdb.app.base.R.color
import pdb.app.base.router.Router
import pdb.app.common.UserContext
import pdb.app.compose.AutoCircleShape
import pdb.app.network.ApiError
import pdb.app.repo.auth.UserOnboarding
import pdb.app.wording.R.string
import unnamed.AgeConfirm
import unnamed.AvatarStep
import unnamed.BirthStep
import unnamed.CategoryStep
import unnamed.EmptyStep
import unnamed.ErrorDialog
import unnamed.Finish
import unnamed.GenderStep
import unnamed.HideLoading
import unnamed.IrlStep
import unnamed.LoadState
import unnamed.MbtiStep
import unnamed.NameStep
import unnamed.NextTrigger
import unnamed.BirthState
import unnamed.OnboardingUiState
import unnamed.PersonalityIntroStep
import unnamed.ShowLoading
import unnamed.SubcategoryStep
import unnamed.logError
import unnamed.textSelectionColors

class OnboardingActivity : BaseComponentActivity<OnboardingViewModel>() {

    override val viewModel by viewModels<OnboardingViewModel>()

    private val dotNavigatorState: DotNavigatorState = DotNavigatorState()

    /**
     * Set by the event collector in onCreate and read inside setContent; because it is snapshot
     * state, each event recomposes the spinner without any other wiring.
     */
    private var loading by mutableStateOf(false)
    /**
     * Non-null while the age confirmation dialog is open; confirming, choosing edit or dismissing
     * all set it back to null.
     */
    private var ageConfirm by mutableStateOf<AgeConfirm?>(null)
    /**
     * Holds the error currently shown; the dialog text falls back to the error code when the
     * message is null.
     */
    private var errorDialog by mutableStateOf<ApiError?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // HomeActivity passes the pending steps as "userOnboarding"; started without them, the
        // steps are the session user's onboarding flags.
        val extra = intent.getParcelableExtra<UserOnboarding>("userOnboarding")
        // The cached userInfo is preferred and loadUserInfo is called only when it is absent. Any
        // exception is logged and treated as null, and so is a user without onboarding, so
        // updateOnboarding always runs, at worst with a default UserOnboarding().
        lifecycleScope.launch {
            val onboarding = extra ?: runCatching {
                UserContext.current().let { it.userInfo.value ?: it.loadUserInfo() }?.onboarding
            }.onFailure { it.logError() }.getOrNull()
            viewModel.updateOnboarding(onboarding ?: UserOnboarding(), this@OnboardingActivity)
        }
        lifecycleScope.launch {
            // Runs in lifecycleScope, so events are collected until the activity is destroyed,
            // including while it is stopped.
            viewModel.event.collect { event ->
                when (event) {
                    ShowLoading -> loading = true
                    HideLoading -> loading = false
                    // Closing the activity on Finish is the normal way the flow ends.
                    Finish -> finish()
                    is ErrorDialog -> errorDialog = event.error
                    is AgeConfirm -> ageConfirm = event
                }
            }
        }
        // The callback is enabled and tied to this activity's lifecycle, so the system back press
        // never finishes the activity directly; goBack decides what happens.
        onBackPressedDispatcher.addCallback(this) { viewModel.goBack() }
        setContent {
            MaterialTheme {
                // The button and avatar actions are passed as method references, so the composable
                // never touches Router itself.
                OnboardingScreen(viewModel, loading, lifecycle, ::onNext, ::onAvatarClick)
                // The dialog is drawn after the screen inside the same theme. Confirm clears the
                // state before calling submitBirthDate with the same AgeConfirm event. Edit and
                // dismiss only close the dialog, so the birth page stays as it was.
                ageConfirm?.let { confirm ->
                    AlertDialog(
                        onDismissRequest = { ageConfirm = null },
                        title = { Text(stringResource(string.onboarding_age_confirm_title, confirm.age)) },
                        text = { Text(stringResource(string.onboarding_age_confirm_desc)) },
                        confirmButton = {
                            TextButton(onClick = {
                                ageConfirm = null
                                viewModel.submitBirthDate(confirm)
                            }) { Text(stringResource(string.onboarding_confirm)) }
                        },
                        dismissButton = {
                            TextButton(onClick = { ageConfirm = null }) { Text(stringResource(string.onboarding_edit)) }
                        },
                    )
                }
                // Any dismiss path sets errorDialog back to null. A later ErrorDialog event with a
                // new error reopens the dialog.
                errorDialog?.let { error ->
                    AlertDialog(
                        onDismissRequest = { errorDialog = null },
                        text = { Text(error.message ?: error.code) },
                        confirmButton = { TextButton(onClick = { errorDialog = null }) { Text(stringResource(android.R.string.ok)) } },
                    )
                }
            }
        }
    }

    /** The bottom button; on the IRL step it is CREATE NOW, which opens the story editor. */
    private fun onNext() {
        // Reads the current state value at click time rather than a snapshot captured at
        // composition.
        if (viewModel.uiState.value.step is IrlStep) {
            // On the IRL step the button first opens the story editor in onboarding mode. It then
            // reports the click with the "irl" trigger, so the view model can tell this tap from a
            // plain continue.
            Router.toStoryEditor(onBoarding = true)
            viewModel.onNextClick(NextTrigger("irl"))
        } else {
            viewModel.onNextClick()
        }
    }

    /** Tapping the avatar opens the profile settings, where the avatar is changed. */
    private fun onAvatarClick() {
        Router.toUserProfileSetting()
    }
}

/** The onboarding screen: progress, title, description, the current step's page and the button. */
@Composable
private fun OnboardingScreen(
    viewModel: OnboardingViewModel,
    loading: Boolean,
    lifecycle: Lifecycle,
    onNext: () -> Unit,
    onAvatarClick: () -> Unit,
) {
    // collectAsState recomposes the whole screen whenever the view model emits a new state.
    val uiState by viewModel.uiState.collectAsState()
    val button = uiState.buttonState
    // The Box layers three things: an optional video behind everything, the content column, and
    // the spinner drawn last on top.
    Box(modifier = Modifier.fillMaxSize().background(colorResource(color.content_bg))) {
        val step = uiState.step
        if (step is IrlStep) {
            // The video appears only on the IRL step and only once videoUri is non-null. It fills
            // the Box behind the column, which has no background of its own.
            uiState.videoUri?.let { VideoPlayer(Modifier.fillMaxSize(), it, lifecycle) }
        }
        Column(modifier = Modifier.fillMaxSize()) {
            LinearProgressIndicator(
                progress = { uiState.progress },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 16.dp),
                color = colorResource(color.pbdgreen_04),
                trackColor = colorResource(color.bg_03),
            )
            Text(
                text = uiState.title,
                modifier = Modifier.padding(horizontal = 24.dp),
                color = colorResource(color.gray_01),
                fontSize = 24.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // An empty description is skipped entirely, so its 8 dp vertical padding leaves no gap
            // under the title.
            if (uiState.description.isNotEmpty()) {
                Text(
                    text = uiState.description,
                    modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
                    color = colorResource(color.gray_03),
                    fontSize = 14.sp,
                )
            }
            // weight(1f) gives the page all the height left between the header and the button,
            // which keeps the button pinned to the bottom.
            Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                when (step) {
                    is NameStep -> NamePage(viewModel, uiState, step)
                    is BirthStep -> {
                        // These requesters are remembered at this position in the when branch.
                        // Leaving the birth step and coming back creates new ones.
                        val month = remember { FocusRequester() }
                        val year = remember { FocusRequester() }
                        BirthPage(viewModel, uiState, BirthState(step, month, year))
                    }
                    is GenderStep -> GenderPage(viewModel, uiState, step) { viewModel.selectGender(it) }
                    is CategoryStep -> CategoryPage(viewModel, uiState, step) { viewModel.toggleCategory(it) }
                    is SubcategoryStep -> SubcategoryPage(viewModel, uiState, step) { viewModel.toggleSubcategory(it) }
                    is MbtiStep -> MbtiPage(viewModel, uiState, step) { viewModel.selectPlanet(it) }
                    is PersonalityIntroStep -> step.data?.let { PersonalityIntroPage(it) }
                    is AvatarStep -> AvatarPage(step, onAvatarClick)
                    is IrlStep, EmptyStep -> {}
                }
                // On a load error a centered retry button is drawn over whatever page is showing.
                if (uiState.loadState == LoadState.ERROR) {
                    TextButton(onClick = { viewModel.retry() }, modifier = Modifier.align(Alignment.Center)) {
                        Text(stringResource(string.onboarding_retry), color = colorResource(color.pbdgreen_04))
                    }
                }
            }
            // When showButton is false the button is removed, and the page's weighted box takes
            // the freed height.
            if (button.showButton) {
                Button(
                    onClick = onNext,
                    enabled = button.enabled,
                    modifier = Modifier.fillMaxWidth().padding(24.dp).height(52.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(button.backgroundColor),
                        contentColor = Color(button.textColor),
                        disabledContainerColor = colorResource(color.bg_03),
                        disabledContentColor = colorResource(color.gray_04),
                    ),
                ) {
                    Text(
                        text = button.text.ifEmpty { stringResource(string.onboarding_continue) },
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
        }
        // The spinner shows for either source of loading: ShowLoading events or the state's
        // LOADING load state.
        if (loading || uiState.loadState == LoadState.LOADING) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = colorResource(color.pbdgreen_04),
            )
        }
    }
}

/**
 * One tappable gender tile. A click reports the item's key, not its displayed name, and a selected
 * tile gets the bg_03 background.
 */
@Composable
fun GenderItem(
    modifier: Modifier = Modifier,
    emoji: String,
    name: String,
    key: String,
    isSelected: Boolean,
    onClick: (String) -> Unit
) {

    // The positional colors are the container (bg_03 when selected, else transparent) and the
    // content color (transparent). Both Text children set their own colors, so they stay visible.
    Button(
        onClick = { onClick(key) },
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            if (isSelected) colorResource(color.bg_03) else Color.Transparent,
            Color.Transparent
        ),
        contentPadding = PaddingValues(12.dp)
    ) {
        // The column is left-aligned, but each Text overrides this with CenterHorizontally, so
        // both lines end up centered.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Text(
                modifier = Modifier
                    .wrapContentWidth()
                    .align(Alignment.CenterHorizontally),
                text = emoji,
                color = Color.Black,
                fontSize = 32.sp,
                fontWeight = FontWeight(500),
            )

            Text(
                modifier = Modifier
                    .wrapContentWidth()
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 8.dp),
                text = name,
                color = colorResource(color.gray_02),
                fontSize = 14.sp,
                fontWeight = FontWeight(500),
            )
        }
    }
}

// The view model's GenderStep holds the tapped pronoun key until the server answers with the
// gender, so an item is highlighted for either.
private fun GenderStep.isGender(gender: String, pronoun: String) = key == gender || key == pronoun

/**
 * Lays out the three choices in a row. Each tile reports its pronoun label through onClick, and
 * its highlight comes from isGender.
 */
@Composable
fun GenderPage(
    viewModel: OnboardingViewModel,
    uiState: OnboardingUiState,
    genderState: GenderStep,
    onClick: (String) -> Unit
) {
    // Each tile takes weight(1f), so the three share the row width equally whatever their text
    // lengths.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The key passed to onClick is the pronoun label. The highlight follows genderState's
        // key, which is that label until the server's gender replaces it.
        GenderItem(
            modifier = Modifier
                .weight(1f), emoji = "\uD83D\uDC69\u200D\uD83E\uDDB0",
            name = stringResource(string.female),
            key = "she / her",
            isSelected = genderState.isGender("female", "she / her"),
            onClick = onClick
        )
        // The male tile is highlighted when the step's key is "male" or "he / him".
        GenderItem(
            modifier = Modifier
                .weight(1f), emoji = "\uD83E\uDDD1\u200D\uD83E\uDDB1",
            name = stringResource(string.male), key = "he / him",
            isSelected = genderState.isGender("male", "he / him"),
            onClick = onClick
        )
        // The non-binary tile is highlighted when the step's key is "non-binary" or "they / them".
        GenderItem(
            modifier = Modifier
                .weight(1f),
            emoji = "\uD83D\uDE0C",
            name = stringResource(string.non_binary), key = "they / them",
            isSelected = genderState.isGender("non-binary", "they / them"),
            onClick = onClick
        )
    }
}

/**
 * Shows the current avatar in a round surface; tapping the avatar or the button below it calls [onClick].
 */
@Composable
fun AvatarPage(avatarState: AvatarStep, onClick: () -> Unit) {
    // Column content is centered per child with align, since the column itself keeps start
    // alignment.
    Column(modifier = Modifier.padding(24.dp).fillMaxWidth()) {
        Surface(
            onClick = onClick,
            modifier = Modifier.size(180.dp).align(Alignment.CenterHorizontally),
            shape = AutoCircleShape(),
            tonalElevation = 16.dp,
            shadowElevation = 12.dp,
        ) {
            // The default avatar painter is shown while the image at avatarState.avatar loads.
            AsyncImage(
                model = avatarState.avatar,
                contentDescription = "Avatar",
                modifier = Modifier.size(180.dp).align(Alignment.CenterHorizontally),
                placeholder = painterResource(R.drawable.ic_default_avatar),
            )
        }
        // The container and content colors are transparent, so only the Text, which sets its own
        // primary color, is visible.
        Button(
            onClick = onClick,
            modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 32.dp),
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color.Transparent,
                contentColor = Color.Transparent,
            ),
            contentPadding = PaddingValues(10.dp),
        ) {
            // The label is a literal rather than a string resource, so it is not translated.
            Text(text = "Change avatar", color = MaterialTheme.colorScheme.primary)
        }
    }
}

@Composable
fun NamePage(
    viewModel: OnboardingViewModel,
    uiState: OnboardingUiState,
    nameState: NameStep
) {
    // Remembered so the same requester stays attached to the TextField across recompositions.
    val focusRequester = remember { FocusRequester() }
    val softKeyboard = LocalSoftwareKeyboardController.current

    // Give the page a moment to settle before focusing and opening the keyboard
    LaunchedEffect(Unit) {
        delay(100)
        focusRequester.requestFocus()
        // The keyboard controller can be null, in which case only focus is requested.
        softKeyboard?.show()
    }

    // Accepts ASCII letters, digits, whitespace, hyphens and underscores, and also the empty
    // string. For example, "Ann_1" matches and "Ann!" does not.
    val nameRegex = remember { Regex("^[a-zA-Z0-9\\s\\-_]*$") }
    // Set when a typed value is rejected. Nothing in this function resets it, so the rules stay
    // visible from then on.
    var localShowError by remember { mutableStateOf(false) }

    // `remember` has no key, so a later change to `nameState.name` does not replace what the user
    // has typed.
    var text by remember { mutableStateOf(TextFieldValue(nameState.name)) }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TextField(
            value = text,
            onValueChange = { newValue ->
                val lastChar = newValue.text.lastOrNull()
                if (lastChar == '\n') {
                    // Enter submits the current name instead of being typed
                    if (text.text.trim().isNotEmpty()) {
                        // The previous accepted text is submitted, not newValue, and text is not
                        // updated, so the newline never enters the field. A blank or
                        // whitespace-only name is not submitted.
                        viewModel.submitName(text.text)
                    }
                } else {
                    when {
                        // An accepted value updates the field and tells the view model on every
                        // keystroke.
                        nameRegex.matches(newValue.text) -> {
                            text = newValue
                            viewModel.onNameChanged(newValue.text)
                        }
                        // A rejected value leaves the field unchanged and shows the rules. An
                        // empty value always matches the regex, so clearing the field is accepted
                        // by the branch above.
                        newValue.text.isNotEmpty() -> {
                            localShowError = true
                        }
                    }
                }
            },
            modifier = Modifier
                .requiredSizeIn(minWidth = 150.dp)
                .padding(start = 48.dp, top = 24.dp, end = 48.dp)
                .align(Alignment.CenterHorizontally)
                .focusRequester(focusRequester)
            ,
            textStyle = TextStyle(
                color = colorResource(id = color.gray_02),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            ),
            shape = RoundedCornerShape(12.dp),
            colors = TextFieldDefaults.colors(
                focusedTextColor = colorResource(id = color.gray_02),
                focusedContainerColor = colorResource(id = color.bg_03),
                unfocusedContainerColor = colorResource(id = color.bg_03),
                cursorColor = colorResource(id = color.pbdgreen_04),
                selectionColors = textSelectionColors(),
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
            ),
        )
        // The rules show when the step reports an error from the view model or when a local edit
        // was rejected.
        if (nameState.hasError || localShowError) {
            Text(
                text = buildAnnotatedString {
                    // The two rule strings are joined with a newline so each appears on its own
                    // line.
                    append(stringResource(string.username_rule_one))
                    append("\n")
                    append(stringResource(string.username_rule_two))
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                color = colorResource(id = color.gray_03),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
            )
        }
    }
}
