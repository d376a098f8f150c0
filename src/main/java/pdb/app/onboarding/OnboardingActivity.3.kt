package pdb.app.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import pdb.app.base.R.color
import pdb.app.wording.R.string
import unnamed.NameStep
import unnamed.OnboardingUiState
import unnamed.textSelectionColors

@Composable
fun NamePage(
    viewModel: OnboardingViewModel,
    uiState: OnboardingUiState,
    nameState: NameStep
) {
    val focusRequester = remember { FocusRequester() }
    val softKeyboard = LocalSoftwareKeyboardController.current

    // Give the page a moment to settle before focusing and opening the keyboard
    LaunchedEffect(Unit) {
        delay(100)
        focusRequester.requestFocus()
        // If no keyboard controller is available, the field still gets focus but no keyboard is
        // opened.
        softKeyboard?.show()
    }

    // Allows ASCII letters, digits, whitespace, '-' and '_'. The `*` lets an empty string match,
    // so clearing the field counts as a valid edit.
    val nameRegex = remember { Regex("^[a-zA-Z0-9\\s\\-_]*$") }
    // Once set, this stays true while the page remains composed. Later valid input does not reset
    // it.
    var localShowError by remember { mutableStateOf(false) }

    // `remember` has no key, so a later change to `nameState.text` does not replace what the user
    // has typed.
    var text by remember { mutableStateOf(TextFieldValue(nameState.text)) }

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
                        // This submits the last accepted value, not `newValue`, so the trailing
                        // newline never reaches the view model. A name of only spaces is not
                        // submitted.
                        viewModel.setUsername(text.text)
                    }
                } else {
                    // The newline check runs before this because `\s` also matches '\n', so the
                    // regex would otherwise let Enter be typed into the name.
                    when {
                        nameRegex.matches(newValue.text) -> {
                            // A rejected edit never updates `text`, so the field keeps its last
                            // valid value and the bad keystroke or paste is dropped.
                            text = newValue
                            viewModel.onNameChanged(newValue.text)
                        }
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
        if (nameState.hasError || localShowError) {
            Text(
                text = buildAnnotatedString {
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
