package unnamed

import android.net.Uri
import androidx.compose.runtime.Stable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.AnnotatedString
import pdb.app.network.ApiError
import pdb.app.onboarding.api.OnboardingCategory
import pdb.app.onboarding.api.PersonalityIntroData
import pdb.app.personality.api.Planet
import pdb.app.repo.profile.Subcategory

/** One page of the onboarding; the view model keeps the data of each. */
sealed interface OnboardingStep

object EmptyStep : OnboardingStep

data class NameStep(val name: String, val hasError: Boolean) : OnboardingStep

data class BirthStep(val month: String, val year: String, val isTyping: Boolean) : OnboardingStep

data class GenderStep(val key: String) : OnboardingStep

data class CategoryStep(
    val categories: List<OnboardingCategory>,
    val selectedIds: Set<String> = emptySet(),
) : OnboardingStep {
    /** Continue needs at least two selections. */
    val canContinue: Boolean
        get() = selectedIds.size >= 2
}

data class SubcategoryStep(
    val subcategories: List<Subcategory>,
    val selectedIds: Set<String> = emptySet(),
) : OnboardingStep {
    /** Continue needs at least two selections. */
    val canContinue: Boolean
        get() = selectedIds.size >= 2

    fun subcategories(): List<Subcategory> = subcategories

    fun isSelected(subcategory: Subcategory): Boolean = subcategory.id in selectedIds
}

data class MbtiStep(val planets: List<Planet>, val selectedId: String?) : OnboardingStep {
    fun options(): List<Planet> = planets

    val selected: Planet?
        get() = planets.firstOrNull { it.id == selectedId }
}

data class AvatarStep(val avatar: String) : OnboardingStep

data class IrlStep(val imageLink: String?, val hasPendingUpload: Boolean) : OnboardingStep

data class PersonalityIntroStep(val data: PersonalityIntroData?) : OnboardingStep

/** The page states the pages take: the steps themselves. */
typealias CategoryState = CategoryStep
typealias SubcategoryState = SubcategoryStep
typealias MbtiState = MbtiStep

/** The birth page's view of its step, with the focus of its two fields. */
@Stable
class BirthState(
    private val step: BirthStep,
    private val month: FocusRequester,
    private val year: FocusRequester,
) {
    fun monthText(): String = step.month

    fun yearText(): String = step.year

    fun monthFocusRequester(): FocusRequester = month

    fun yearFocusRequester(): FocusRequester = year

    /** A complete month was typed last, so the year is next. */
    fun shouldFocusYear(): Boolean = step.isTyping
}

/** The bottom button: shown or not, its text and colours, and whether it can be pressed. */
data class ButtonState(
    val showButton: Boolean = true,
    val text: String = "",
    val showBar: Boolean = true,
    val textColor: Int = 0,
    val backgroundColor: Int = 0,
    val variant: Int = 0,
    val enabled: Boolean = false,
)

data class OnboardingUiState(
    val step: OnboardingStep,
    val progress: Float,
    val title: AnnotatedString,
    val description: AnnotatedString,
    val expanded: Boolean,
    val extra: Any?,
    val buttonState: ButtonState,
    val loadState: LoadState = LoadState.SUCCESS,
    val videoUri: Uri? = null,
)

sealed interface OnboardingEvent

object ShowLoading : OnboardingEvent

object HideLoading : OnboardingEvent

object Finish : OnboardingEvent

data class ErrorDialog(val error: ApiError) : OnboardingEvent

/** Asks the user to confirm the [age] the birth date gives before it is sent. */
data class AgeConfirm(val age: Int, val month: Int, val year: Int) : OnboardingEvent

/** What pressed the bottom button; [source] "irl" is the IRL step's CREATE NOW. */
data class NextTrigger(val source: String?)

/** Posted on the EventBus when the onboarding ends. */
class OnboardingDoneEvent

/** Posted on the EventBus when the onboarding of an IRL user ends. */
class IrlOnboardingDoneEvent
