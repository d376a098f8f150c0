package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import pdb.app.base.R
import pdb.app.wording.R.string

// Composable lambdas shared by the user award center screen.
object UserAwardComposables {
    /**
     * The Spacer has no size modifier, so it measures at zero size and the transparent background
     * draws nothing visible.
     */
    val lambda1: @Composable () -> Unit = {
        Spacer(modifier = Modifier.background(color = Color.Transparent))
    }

    /**
     * Emits no UI; it can fill a composable slot that must be given some content.
     */
    val lambda2: @Composable () -> Unit = {}

    // Header row of the "my awards" card: award icon followed by its title.
    val lambda3: @Composable ColumnScope.() -> Unit = {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top, content = {
            val vector: ImageVector = ImageVector.vectorResource(
                R.drawable.ic_award_colorful
            )
            Icon(
                imageVector = vector,
                contentDescription = "Award",
                tint = Color.Unspecified,
                modifier = Modifier
                    .padding(start = 12.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
                    .size(20.dp)
            )
            val string = stringResource(string.user_award_myself)
            val colorResource = colorResource(R.color.gray_02)
            val fontWeight = FontWeight(600)
            val align = Alignment.CenterVertically
            Text(
                text = string,
                modifier = Modifier
                    .align(align)
                    .padding(end = 12.dp),
                style = TextStyle(
                    color = colorResource,
                    fontSize = 14.sp,
                    fontWeight = fontWeight,
                    letterSpacing = 0.42.sp,
                    lineHeight = 19.6.sp
                )
            )
        }
            , modifier = Modifier)
    }

    /**
     * Emits nothing; the RowScope receiver lets it fill a row content slot.
     */
    val lambda4: @Composable RowScope.() -> Unit = {}

    /**
     * Adds a fixed 48 dp vertical gap as its own lazy-list item.
     */
    val lambda5: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(48.dp)
        )
    }

    /**
     * Draws the same 48 dp gap as lambda5, but it is a separate lambda instance.
     */
    val lambda6: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(48.dp)
        )
    }
}
