package pdb.app.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pdb.app.base.R.color
import pdb.app.wording.R.string

class OnboardingActivity : BaseComponentActivity<OnboardingViewModel>() {

    override val viewModel by viewModel<OnboardingViewModel>()

    private val dotNavigatorState: DotNavigatorState = DotNavigatorState()

}

@Composable
fun GenderItem(
    modifier: Modifier = Modifier,
    emoji: String,
    name: String,
    key: String,
    isSelected: Boolean,
    onClick: (String) -> Unit
) {

    // The content color is transparent, so each Text below must set its own color or it would not
    // show.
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
        // Button content is laid out in a row, so CenterVertically here centers the column in the
        // button's height.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterVertically),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // This per-item CenterHorizontally overrides the column's Start alignment, centering
            // each line.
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

@Composable
fun GenderPage(
    viewModel: OnboardingViewModel,
    uiState: OnboardingUiState,
    genderState: OnboardingViewModel.GenderSelection,
    onClick: (String) -> Unit
) {
    // Each item takes weight 1f, so the three split the width left after the 24.dp padding
    // equally.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The key passed to onClick is the pronoun label. The highlight depends only on
        // genderState.gender, so an item shows as selected only after the caller updates that
        // state to the matching value.
        GenderItem(
            modifier = Modifier
                .weight(1f), emoji = "\uD83D\uDC69\u200D\uD83E\uDDB0",
            name = stringResource(string.female),
            key = "she / her",
            isSelected = genderState.gender == "female",
            onClick = onClick
        )
        GenderItem(
            modifier = Modifier
                .weight(1f), emoji = "\uD83E\uDDD1\u200D\uD83E\uDDB1",
            name = stringResource(string.male), key = "he / him",
            isSelected = genderState.gender == "male",
            onClick = onClick
        )
        GenderItem(
            modifier = Modifier
                .weight(1f),
            emoji = "\uD83D\uDE0C",
            name = stringResource(string.non_binary), key = "they / them",
            isSelected = genderState.gender == "non-binary",
            onClick = onClick
        )
    }
}
