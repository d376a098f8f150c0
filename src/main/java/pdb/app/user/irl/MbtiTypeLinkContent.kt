/*
 * Composable content that shows the MBTI intro's type-link wording as one centered, semibold green
 * label across the full row width.
 */
package pdb.app.user.irl

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import pdb.app.base.R
import pdb.app.repo.user.ChemistryMBTIIntro

class MbtiTypeLinkContent(
    private val mbtiIntro: ChemistryMBTIIntro
) {
    @Composable
    fun invoke(rowScope: RowScope) {
        // A full-width Box lets Modifier.align center the label within the row slot.
        Box(modifier = Modifier.fillMaxWidth()) {
            // The 19.6sp line height is 1.4 times the 14sp font size, and 0.42sp of letter spacing
            // equals 0.03 em.
            Text(
                text = mbtiIntro.typeLinkWording,
                modifier = Modifier.align(Alignment.Center),
                style = TextStyle(
                    color = colorResource(R.color.pbdgreen_04),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W600,
                    letterSpacing = 0.42.sp,
                    lineHeight = 19.6.sp,
                )
            )
        }
    }
}
