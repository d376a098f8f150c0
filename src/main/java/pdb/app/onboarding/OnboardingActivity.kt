package pdb.app.onboarding

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import pdb.app.base.R
import pdb.app.compose.AutoCircleShape
import unnamed.MbtiState

/**
 * Shows the current avatar in a round surface; tapping the avatar or the button below it calls [onClick].
 */
@Composable
fun AvatarPage(mbtiState: MbtiState, onClick: () -> Unit) {
    Column(modifier = Modifier.padding(24.dp).fillMaxWidth()) {
        // The surface clips its content to its shape, so the square image shows as a circle; its
        // onClick makes the whole avatar a tap target.
        Surface(
            onClick = onClick,
            modifier = Modifier.size(180.dp).align(Alignment.CenterHorizontally),
            shape = AutoCircleShape(),
            tonalElevation = 16.dp,
            shadowElevation = 12.dp,
        ) {
            // Sized to match the surface so the image fills the circle; the placeholder shows
            // until the avatar loads.
            AsyncImage(
                model = mbtiState.avatar(),
                contentDescription = "Avatar",
                modifier = Modifier.size(180.dp).align(Alignment.CenterHorizontally),
                placeholder = painterResource(R.drawable.ic_default_avatar),
            )
        }
        // This calls the same onClick as the avatar, so both lead to the same action.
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
            // The button's contentColor is transparent, so this label must set its own color or it
            // would not be visible.
            Text(text = "Change avatar", color = MaterialTheme.colorScheme.primary)
        }
    }
}
