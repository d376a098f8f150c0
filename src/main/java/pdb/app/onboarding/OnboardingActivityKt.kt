@file:JvmName("OnboardingActivityKt")

package pdb.app.onboarding

import android.text.TextUtils
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import pdb.app.base.R
import unnamed.OnboardingCallbacks
import unnamed.OnboardingUiState

@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
fun BirthPage(
    viewModel: OnboardingViewModel,
    uiState: OnboardingUiState,
    birthState: OnboardingCallbacks
) {
    // May be null when no keyboard controller is available, hence the safe call when showing it.
    val softKeyboard = LocalSoftwareKeyboardController.current
    LaunchedEffect(Unit) {
        // The short pause lets the first frame attach the focus requesters; requesting focus on a
        // requester that isn't attached yet throws.
        delay(100L)
        try {
            // The keyboard is still shown below even if this request throws.
            birthState.monthFocusRequester().requestFocus()
        } catch (e1: Throwable) {
            // the focus request failed; nothing else to do
        }
        softKeyboard?.show()
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(modifier = Modifier.align(Alignment.CenterHorizontally)) {
            val style = TextStyle(
                color = colorResource(R.color.gray_02),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
            val shape = RoundedCornerShape(12.dp)
            val colors = TextFieldDefaults.colors(
                focusedTextColor = colorResource(R.color.gray_02),
                focusedContainerColor = colorResource(R.color.bg_03),
                unfocusedContainerColor = colorResource(R.color.bg_03),
                cursorColor = colorResource(R.color.pbdgreen_04),
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent
            )
            // Done on the month jumps to the year even with a single digit typed.
            val actions = KeyboardActions(onDone = {
                try {
                    birthState.yearFocusRequester().requestFocus()
                } catch (e1: Throwable) {
                    // the focus request failed; nothing else to do
                }
            })
            val options = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done)
            val onMonthChange = { it: String ->
                if (it.length <= 2 && TextUtils.isDigitsOnly(it)) {
                    // The year is passed as null. The flag is true only for a two-digit month,
                    // e.g. "1" gives false and "10" gives true.
                    viewModel.onBirthChanged(it, null, it.length == 2)
                    // a complete month moves on to the year field
                    if (it.length == 2) {
                        try {
                            birthState.yearFocusRequester().requestFocus()
                        } catch (e1: Throwable) {
                            // the focus request failed; nothing else to do
                        }
                    }
                }
            }
            TextField(
                value = birthState.monthText(),
                onValueChange = onMonthChange,
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .requiredSize(64.dp, 58.dp)
                    .focusRequester(birthState.monthFocusRequester()),
                textStyle = style,
                placeholder = { Text("MM") },
                keyboardOptions = options,
                keyboardActions = actions,
                shape = shape,
                colors = colors
            )
            val yearStyle = TextStyle(
                color = colorResource(R.color.gray_02),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
            val yearShape = RoundedCornerShape(12.dp)
            val yearColors = TextFieldDefaults.colors(
                focusedTextColor = colorResource(R.color.gray_02),
                focusedContainerColor = colorResource(R.color.bg_03),
                unfocusedContainerColor = colorResource(R.color.bg_03),
                cursorColor = colorResource(R.color.pbdgreen_04),
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent
            )
            // Done on the year falls back to the text field's own default Done handling.
            val yearActions = KeyboardActions(onDone = { defaultKeyboardAction(ImeAction.Done) })
            val yearOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done)
            val onYearChange = { it: String ->
                if (it.length <= 4 && TextUtils.isDigitsOnly(it)) {
                    viewModel.onBirthChanged(null, it, false)
                }
            }
            // The size is fixed before the padding, so the padding eats into it: 96dp total and
            // 88dp of field. The month pads outside its size: 64dp field and 72dp total.
            TextField(
                value = birthState.yearText(),
                onValueChange = onYearChange,
                modifier = Modifier
                    .requiredSize(96.dp, 58.dp)
                    .padding(horizontal = 4.dp)
                    .focusRequester(birthState.yearFocusRequester()),
                textStyle = yearStyle,
                placeholder = { Text("YYYY") },
                keyboardOptions = yearOptions,
                keyboardActions = yearActions,
                shape = yearShape,
                colors = yearColors
            )
        }
        // The example follows the field order: month first, then a four-digit year.
        Text(
            text = "e.g. 10/2000",
            modifier = Modifier
                .wrapContentWidth()
                .align(Alignment.CenterHorizontally)
                .padding(vertical = 16.dp),
            color = colorResource(R.color.gray_04),
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal
        )
        Text(
            text = stringResource(pdb.app.wording.R.string.it_can_not_changed_later),
            modifier = Modifier
                .wrapContentWidth()
                .align(Alignment.CenterHorizontally),
            color = colorResource(R.color.pbdgreen_04),
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        )
        // while nothing is entered yet, focus the field the state asks for
        try {
            // This runs during composition, on every recomposition, and only while both fields are
            // empty. Before the fields are attached the request throws and is swallowed, so the
            // effect above handles the first focus.
            if (birthState.monthText().length == 0 && birthState.yearText().length == 0) {
                if (birthState.shouldFocusYear()) {
                    birthState.yearFocusRequester().requestFocus()
                } else {
                    birthState.monthFocusRequester().requestFocus()
                }
            }
        } catch (e2: Throwable) {
            // the focus request failed; nothing else to do
        }
    }
}
