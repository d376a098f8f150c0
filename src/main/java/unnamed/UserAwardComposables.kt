/*
 * Holds reusable composable lambdas as object properties, so each lambda is created once and the
 * same instance can be passed wherever a slot-style content parameter is expected. They cover
 * no-op slots, fixed spacers and an icon-plus-title header. Their receiver types (ColumnScope,
 * RowScope, LazyItemScope) decide which layouts or lazy-list calls each one can be handed to. None
 * of them holds state, so they can be invoked in any order and any number of times.
 */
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
     * With no size modifier the Spacer takes only the minimum size its parent's constraints allow,
     * so it usually occupies no visible space. The transparent background adds no colour.
     */
    val invisibleSpacer: @Composable () -> Unit = {
        Spacer(modifier = Modifier.background(color = Color.Transparent))
    }

    /**
     * Draws nothing. It fits any slot that requires a non-null composable but should show no
     * content.
     */
    val emptyContent: @Composable () -> Unit = {}

    // Header row of the "my awards" card: award icon followed by its title.
    val myAwardsHeader: @Composable ColumnScope.() -> Unit = {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top, content = {
            Icon(
                imageVector = ImageVector.vectorResource(R.drawable.ic_award_colorful),
                contentDescription = "Award",
                tint = Color.Unspecified,
                modifier = Modifier
                    .padding(start = 12.dp, top = 10.dp, end = 0.dp, bottom = 10.dp)
                    .size(20.dp)
            )
            Text(
                text = stringResource(string.user_award_myself),
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(end = 12.dp),
                style = TextStyle(
                    color = colorResource(R.color.gray_02),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 0.42.sp,
                    lineHeight = 19.6.sp
                )
            )
        }
            , modifier = Modifier)
    }

    /**
     * The same no-op as emptyContent, but with a RowScope receiver so it matches row-content
     * parameters such as the one Row takes.
     */
    val emptyRowContent: @Composable RowScope.() -> Unit = {}

    /**
     * Fixed 48 dp vertical gap. Its LazyItemScope receiver lets it be passed directly as the
     * content of a lazy list's item call.
     */
    val bottomGap: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(48.dp)
        )
    }

    /**
     * Draws the same 48 dp gap as [bottomGap], but it is a separate lambda instance.
     */
    val footerGap: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier.height(48.dp)
        )
    }
}
