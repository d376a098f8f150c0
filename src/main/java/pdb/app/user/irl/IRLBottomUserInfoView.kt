/*
 * Renders a user-info panel as Compose content inside an Android view. Callers assign `state`, and
 * the composable redraws from it. Content stacks three groups. First, an optional chemistry
 * indicator. Next, a header row with cover, name, age, gender icon, region emoji and a
 * recent-online badge. Last, relation tags and then only one of role cards, bio or interests,
 * picked in that order. The state's `detailsShown` flag narrows which of age, gender and region
 * appear, and `onChemistryClick` receives taps on the indicator.
 */
package pdb.app.user.irl

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pdb.app.base.R
import pdb.app.compose.WrapperComposeView
import pdb.app.wording.R as WordingR
import unnamed.ChemistryIndicator
import unnamed.ColorUtil
import unnamed.DensityUtil
import unnamed.I18nUtil
import unnamed.RemoteImage
import unnamed.TagChip
import unnamed.UserInfoState

class IRLBottomUserInfoView @JvmOverloads constructor(
  context: Context,
  attributeSet: AttributeSet? = null,
  style: Int = 0
) : WrapperComposeView(context, attributeSet, style) {

  /**
   * Backing Compose state. `Content` reads it through `state`, so assigning a new value triggers
   * recomposition. It starts null, so nothing renders until a caller sets it.
   */
  private val state_ = mutableStateOf<UserInfoState?>(null)

  /**
   * Writes go through Compose's default structural-equality policy, so assigning a value equal to
   * the current one does not recompose.
   */
  var state: UserInfoState?
    get() = state_.value
    set(value) {
      state_.value = value
    }

  /**
   * The indicator always carries a clickable modifier. While this is null, taps are received but
   * do nothing.
   */
  var onChemistryClick: (() -> Unit)? = null


  /**
   * The opt-in is required because FlowRow, used for role cards and interests, is marked as an
   * experimental layout API.
   */
  @OptIn(ExperimentalLayoutApi::class)
  @Composable
  override fun Content() {
    // Returns before emitting anything when the state or its item is null, which leaves the view
    // blank.
    val item = state?.item ?: return
    // Sections are 12dp apart. A section that emits nothing gets no gap.
    Column(
      modifier = Modifier.fillMaxWidth(),
      horizontalAlignment = Alignment.Start,
      verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
      // The indicator appears only when the item has a non-null MBTI type. The chemistry value
      // stays null when there is no compatibility relation.
      item.mbti()?.let { type ->
        val relation = item.compatibilityRelation()
        ChemistryIndicator(
          modifier = Modifier.clickable { onChemistryClick?.invoke() },
          type = type,
          chemistryValue = relation?.chemistryValue
        )
      }
      // The header row places its children 4dp apart, in this order: cover, name, age, gender,
      // region, online badge.
      Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        RemoteImage(
          model = item.coverUrl(),
          contentDescription = "userCover",
          modifier = Modifier
            .size(24.dp)
            .align(Alignment.CenterVertically)
            .clip(CircleShape),
          placeholder = ColorPainter(colorResource(id = R.color.common_placeholder_color)),
          contentScale = ContentScale.Crop,
        )
        Text(
          text = item.name(),
          style = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.W400,
            letterSpacing = 0.48.sp,
            color = Color(0xF2FFFFFF),
            lineHeight = 22.4.sp,
          ),
          modifier = Modifier.align(Alignment.CenterVertically)
        )
        // Age is dropped only when details are shown and the age is marked not shown. For example,
        // detailsShown false with shown false still displays the age.
        val age = item.ageStatus()?.let { age ->
          if (state?.detailsShown == true && !age.shown) null else age
        }
        // Age text renders only when the numeric age is present.
        age?.age?.let { years ->
          Text(
            text = years.toString(),
            style = TextStyle(
              fontSize = 16.sp,
              fontWeight = FontWeight.W400,
              letterSpacing = 0.48.sp,
              lineHeight = 22.4.sp,
              color = Color(0xF2FFFFFF),
            ),
            modifier = Modifier.align(Alignment.CenterVertically),
          )
        }
        // The gender icon is skipped only when details are shown and the URL is empty. With
        // details hidden, an empty URL still emits the image, showing the placeholder colour.
        item.genderStatus()?.icon?.picURL?.let { genderPicUrl ->
          if (!(state?.detailsShown == true && genderPicUrl.isEmpty())) {
            RemoteImage(
              model = genderPicUrl,
              contentDescription = "gender",
              modifier = Modifier
                .size(16.dp)
                .align(Alignment.CenterVertically)
                .clip(CircleShape),
              placeholder = ColorPainter(colorResource(id = R.color.common_placeholder_color)),
              contentScale = ContentScale.Fit
            )
          }
        }
        // The emoji renders when details are not shown or the region is marked shown, and only if
        // the emoji is non-null.
        item.region()?.let { region ->
          if (state?.detailsShown != true || region.shown) {
            region.emoji?.let { emoji ->
              Text(
                text = emoji,
                style = TextStyle(
                  fontSize = 16.sp,
                  fontWeight = FontWeight.W400,
                  lineHeight = 20.8.sp,
                  letterSpacing = 0.64.sp,
                  color = Color(0xFF000000),
                  textAlign = TextAlign.Center,
                ),
                modifier = Modifier.align(Alignment.CenterVertically)
              )
            }
          }
        }
        // minutes since the user was last seen
        val minutesAgo = (System.currentTimeMillis() - item.lastSeen()) / 1000 / 60
        // The badge needs both the online flag and fewer than 30 elapsed minutes. Integer division
        // truncates, so 29 minutes 59 seconds counts as 29 and still shows.
        if (state?.online == true && minutesAgo < 30) {
          Row(
            modifier = Modifier
              .background(
                color = colorResource(id = R.color.viva_bright_green).copy(alpha = 0.10f),
                shape = RoundedCornerShape(50)
              )
              .padding(horizontal = 6.dp, vertical = 3.dp),
            horizontalArrangement = Arrangement.spacedBy(3.dp),
          ) {
            Box(
              modifier = Modifier
                .size(8.dp)
                .clip(CircleShape)
                .background(colorResource(id = R.color.viva_bright_green))
                .align(Alignment.CenterVertically)
            )
            Text(
              text = if (minutesAgo <= 10) {
                stringResource(id = WordingR.string.online)
              } else {
                stringResource(
                  id = WordingR.string.online_x_ago,
                  context.getString(WordingR.string.x_min_short, minutesAgo.toString())
                )
              },
              style = TextStyle(
                fontSize = 10.sp,
                fontWeight = FontWeight.W600,
                lineHeight = 14.0.sp,
                letterSpacing = 0.30.sp,
                color = colorResource(id = R.color.viva_bright_green),
              ),
            )
          }
        }
      }
      // This row is emitted whenever the relation is non-null, even if neither flag is set, so it
      // can take up a spaced, empty slot.
      state?.relation?.let { relation ->
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
          if (relation.friends) {
            TagChip(
              modifier = Modifier.clip(RoundedCornerShape(4.dp)),
              fontSize = 10f,
              text = stringResource(id = WordingR.string.irl_looking_for_friends),
              horizontalPadding = DensityUtil.toPx(4),
              verticalPadding = DensityUtil.toPx(3.5),
              textColor = ColorUtil.resolveColor(LocalContext.current, R.color.solid_white_100_a95),
              width = 12f
            )
          }
          if (relation.dating) {
            // The rainbow suffix is added only when dating is highlighted.
            val text =
              stringResource(id = WordingR.string.irl_looking_for_dating) + if (relation.datingHighlight) " 🌈" else ""
            TagChip(
              modifier = Modifier.clip(RoundedCornerShape(4.dp)),
              fontSize = 10f,
              text = text,
              horizontalPadding = DensityUtil.toPx(4),
              verticalPadding = DensityUtil.toPx(3.5),
              textColor = ColorUtil.resolveColor(LocalContext.current, R.color.viva_bright_pink),
              width = 12f
            )
          }
        }
      }
      // `shown` is a plain local that resets each composition. It records whether a fallback
      // section has rendered, so only the first available of role cards, bio and interests
      // appears.
      var shown = false
      // Role cards count only when the list is non-null and non-empty. Otherwise the code falls
      // through to bio.
      item.userSimilarRoleCards()?.cards?.takeIf { it.isNotEmpty() }?.let { roleCards ->
        shown = true
        // requiredSizeIn caps the measured height at 60dp regardless of the parent's constraints.
        // Rows of chips that wrap past that height do not enlarge the panel.
        FlowRow(
          horizontalArrangement = Arrangement.spacedBy(4.dp),
          verticalArrangement = Arrangement.spacedBy(4.dp),
          maxItemsInEachRow = Int.MAX_VALUE,
          modifier = Modifier.requiredSizeIn(maxHeight = 60.dp)
        ) {
          // Each label is the emoji followed by the localized i18n text when present, or the raw
          // name otherwise.
          roleCards.forEach { role ->
            Text(
              text = "${role.emoji}${role.i18n?.let { i18n -> I18nUtil.localize(i18n) } ?: role.name}",
              style = TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight.W400,
                lineHeight = 16.80.sp,
                letterSpacing = 0.24.sp,
                color = colorResource(id = R.color.solid_white_100_a95),
              ),
              modifier = Modifier
                .border(1.dp, colorResource(id = R.color.solid_whitetrans_50), RoundedCornerShape(50))
                .padding(vertical = 5.dp, horizontal = 10.dp)
            )
          }
        }
      }
      // Bio is considered only when no role cards rendered. An empty bio is skipped, and long text
      // is cut to two lines with an ellipsis.
      if (!shown) {
        item.bio()?.takeIf { it.isNotEmpty() }?.let { bio ->
          shown = true
          Text(
            text = bio,
            style = TextStyle(
              fontSize = 14.sp,
              fontWeight = FontWeight.W400,
              letterSpacing = 0.42.sp,
              color = Color(0xE5FFFFFF),
              lineHeight = 19.60.sp,
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
          )
        }
      }
      // Interests are the last fallback. A non-null but empty list still emits an empty FlowRow,
      // which takes a spaced slot.
      if (!shown) {
        item.interests()?.let { interests ->
          FlowRow(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            maxItemsInEachRow = Int.MAX_VALUE,
            modifier = Modifier.requiredSizeIn(maxHeight = 60.dp)
          ) {
            // Each chip shows the localized tag when i18n data exists, else the raw tag.
            interests.forEach { interest ->
              Text(
                text = interest.tagI18n?.let { I18nUtil.localize(it) } ?: interest.tag,
                style = TextStyle(
                  fontSize = 12.sp,
                  fontWeight = FontWeight.W400,
                  lineHeight = 16.80.sp,
                  letterSpacing = 0.24.sp,
                  color = colorResource(id = R.color.solid_white_100_a95),
                ),
                modifier = Modifier
                  .border(1.dp, colorResource(id = R.color.solid_whitetrans_50), RoundedCornerShape(50))
                  .padding(vertical = 5.dp, horizontal = 10.dp)
              )
            }
          }
        }
      }
    }
  }
}
