/*
 * Compose row for one profile: a circular cover image, a column holding the title and the
 * description, and the text from mbtiDisplay() at the end. Tapping anywhere in the row passes the
 * same profile to onClick. The title and the description use localized i18n strings only while
 * i18nEnabledState() is true, and otherwise fall back to the profile's own title and desc.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import pdb.app.base.R
import pdb.app.repo.profile.Profile

/**
 * The modifier is applied only to the outer row, and each child starts from a fresh Modifier.
 */
@Composable
fun TodayProfileItem(
    profile: Profile,
    modifier: Modifier = Modifier,
    onClick: (Profile) -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable {
                // The whole row is the touch target, so the callback receives this item's profile
                // whichever child was tapped.
                onClick(profile)
            },
        horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.Start),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A solid placeholder color shows while the cover loads, and Crop fills the 48dp circle
        // without distortion by trimming the overflow.
        AsyncImage(
            model = profile.coverUrl(),
            contentDescription = "#profilephoto",
            modifier = Modifier
                .size(48.dp)
                .clip(CircleShape),
            placeholder = ColorPainter(colorResource(id = R.color.common_placeholder_color)),
            contentScale = ContentScale.Crop
        )

        // weight(1f) gives the column all the width left after the image and the trailing text,
        // which pushes that text to the end of the row.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.Start
        ) {
            // Falls back to title() when i18n is null, when localized() returns null, or when the
            // flag is off. The flag is read only if a localized string exists.
            Text(
                text = profile.i18n?.localized()?.takeIf { i18nEnabledState().value } ?: profile.title(),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(Alignment.Bottom),
                color = colorResource(id = R.color.gray_01),
                lineHeight = 20.8.sp,
                style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Medium),
            )
            // Uses the same fallback pattern as the title, based on subcatI18n and desc(), which
            // needs the current Context, drawn at 60% of the title color's opacity.
            Text(
                text = profile.subcatI18n?.localized()?.takeIf { i18nEnabledState().value } ?: profile.desc(LocalContext.current),
                modifier = Modifier.fillMaxWidth(),
                color = colorResource(id = R.color.gray_01).copy(alpha = 0.6f),
                lineHeight = 15.6.sp,
                style = TextStyle(fontSize = 12.sp)
            )
        }

        // This text has no modifier, so it takes only its intrinsic width after the weighted
        // column.
        Text(
            text = profile.mbtiDisplay(),
            style = TextStyle(
                color = colorResource(id = R.color.solid_viva_airplane),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.48.sp,
                lineHeight = 22.4.sp
            )
        )
    }
}
