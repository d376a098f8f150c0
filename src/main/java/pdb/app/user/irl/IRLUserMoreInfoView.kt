/*
 * Renders a user's extra profile details as a vertical stack of rounded cards inside a
 * Compose-hosting view: basic facts, an about section, moment thumbnails, hobby chips, a chemistry
 * section, a theme song player and a report link. Callers push data by assigning state, which is
 * Compose state, and Content recomposes from it. Each card appears only when its flag is set or
 * its data is non-null. The view is its own lifecycle owner, so while attached it can observe the
 * shared audio player's status and turn each emission into trackState, which drives the wave in
 * the theme song card. Taps go out through Router, the audio player, logEvent or the
 * onReportRequest callback.
 */
package pdb.app.user.irl

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import pdb.app.base.R
import pdb.app.base.router.Router
import pdb.app.compose.WrapperComposeView
import pdb.app.compose.widgets.AudioWave
import pdb.app.repo.irl.IRLTrack
import pdb.app.wording.R.string
import unnamed.AudioPlayer
import unnamed.IRLAboutInfo
import unnamed.IRLBasicInfo
import unnamed.IRLChemistryInfo
import unnamed.IRLHobbiesInfo
import unnamed.IRLMomentsInfo
import unnamed.IRLMoreInfoState
import unnamed.IRLThemeSongInfo
import unnamed.InfoRow
import unnamed.WebImage
import unnamed.audioPlayer
import unnamed.dpToPx
import unnamed.localized
import unnamed.logEvent
import unnamed.screenWidth

class IRLUserMoreInfoView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, style: Int = 0
) : WrapperComposeView(context, attributeSet, style), LifecycleOwner {

    /**
     * Backs the lifecycle this view reports as a LifecycleOwner. Only the attach and detach
     * callbacks below drive it, so it starts at INITIALIZED, reaches STARTED on attach and
     * DESTROYED on detach.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    // Lifecycle 2.6+ declares LifecycleOwner.lifecycle as a property.
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * Runs each time the view is attached. The registry moves to STARTED before the observer is
     * registered, so the owner is already active when the observer is added.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // Every play status the shared player publishes is handed to updateTrackState, which
        // decides whether that status concerns this profile's theme song.
        audioPlayer().playStatus.observe(this) {
            updateTrackState(it)
        }
    }

    /**
     * Moving the registry to DESTROYED ends the lifecycle that the playStatus observer was
     * registered against in onAttachedToWindow.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    /**
     * Wraps a single PlayState. As a data class it compares by value, and mutableStateOf uses
     * structural equality by default, so assigning an equal TrackState to trackState does not
     * invalidate its readers.
     */
    data class TrackState(
        val state: AudioPlayer.PlayState
    )

    /**
     * Maps a player status to the wave state for this profile. A status passes its state through
     * only when its url equals the theme song's url; every other status, null included, becomes
     * None. For example, a status for url A with state Playing gives Playing while the track url
     * is A, but gives None once the track url is B. If both the status and the track are null, the
     * urls compare equal, but the result is still None because the null status has no state.
     */
    fun updateTrackState(status: AudioPlayer.PlayStatus?) {
        /**
         * The comparison uses the track held in state at the moment of the call. A later
         * assignment to state does not re-run it; that happens only when the next status arrives.
         */
        trackState = if (status?.url == state.themeSong.track?.url) {
            TrackState(status?.state ?: AudioPlayer.PlayState.None)
        } else {
            TrackState(AudioPlayer.PlayState.None)
        }
    }

    /**
     * Invoked when the report text at the bottom is tapped. While it is null, the tap does
     * nothing.
     */
    var onReportRequest: (() -> Unit)? = null

    /**
     * Compose state read throughout Content, so assigning a new IRLMoreInfoState recomposes the
     * cards. The initial value has an empty userId and userName and default section objects, so
     * which cards show at first depends on those defaults.
     */
    var state: IRLMoreInfoState by mutableStateOf(
        IRLMoreInfoState(
            IRLBasicInfo(),
            IRLAboutInfo(),
            IRLMomentsInfo(),
            IRLHobbiesInfo(),
            IRLChemistryInfo(),
            IRLThemeSongInfo(),
            userId = "",
            userName = ""
        )
    )

    /**
     * Private Compose state written only by updateTrackState and read only by AudioWave in the
     * theme song card. It starts at None, so the wave receives None until a matching status
     * arrives.
     */
    private var trackState by mutableStateOf(TrackState(AudioPlayer.PlayState.None))

    /**
     * FlowRow, used for the role card, hobby and trait chips, needs the ExperimentalLayoutApi
     * opt-in.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    override fun Content() {
        // Each card is a direct child of this Column. The 12dp spacing therefore falls only
        // between the cards that are present and closes up when a card is skipped.
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The card is gated on isVisible, but each row is gated separately on a non-null
            // value. A visible card whose three fields are all null renders as an empty padded
            // rounded box.
            if (state.basicInfo.isVisible) {
                Column(
                    Modifier.fillMaxWidth().background(
                        colorResource(R.color.content_bg), RoundedCornerShape(18.dp)
                    ).padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    state.basicInfo.profession?.let {
                        InfoRow(R.drawable.ic_profession, it)
                    }
                    state.basicInfo.education?.let {
                        InfoRow(R.drawable.ic_education, it)
                    }
                    (if (state.isOtherUser && !state.basicInfo
                            .showLocation
                    ) null else state.basicInfo.location)?.let {
                        // Reached only when the chosen location is non-null. The viewer's own
                        // location always shows. Another user's location shows only when
                        // showLocation is true; for another user with showLocation false, the
                        // expression yields null and the row is skipped.
                        InfoRow(R.drawable.ic_location, it)
                    }
                }
            }

            // The whole about card is one click target that opens the user's page. clickable
            // precedes background and padding, so the 24dp padding is tappable too. The
            // description text and the view-card chip have their own clickables, so taps on them
            // are handled there instead of opening the page.
            if (state.aboutInfo.isVisible) Column(
                Modifier.fillMaxWidth().clickable {
                    Router.toUser(state.userId)
                }.background(
                    colorResource(R.color.content_bg), RoundedCornerShape(18.dp)
                ).padding(24.dp),
                verticalArrangement = Arrangement.Top
            ) {
                // Title and avatar share one Box: the title sits at TopStart and the 48dp circular
                // avatar is pinned to TopEnd. They overlay each other rather than splitting width
                // as a Row would.
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The header style (20sp, weight 600, gray_01, 0.4sp spacing) is repeated
                    // verbatim for every card title below. A visual change to headers has to be
                    // made in each copy.
                    Text(
                        text = stringResource(id = string.irl_about_me),
                        style = TextStyle(
                            color = colorResource(id = R.color.gray_01),
                            fontSize = 20.sp,
                            lineHeight = 28.sp,
                            fontWeight = FontWeight(600),
                            letterSpacing = 0.4.sp
                        )
                    )

                    WebImage(
                        url = state.aboutInfo.avatar,
                        contentDescription = "",
                        modifier = Modifier.size(48.dp).clip(CircleShape).align(Alignment.TopEnd),
                        placeholder = ColorPainter(colorResource(id = R.color.common_placeholder_color)),
                        contentScale = ContentScale.Crop
                    )
                }

                // The description collapses: it starts at three lines with an ellipsis, and a tap
                // on the text sets the limit to Int.MAX_VALUE. Nothing sets the limit back, so the
                // expansion is one-way. Both remembered values are unkeyed, so they stay tied to
                // this call position across recompositions, even when a new description arrives.
                state.aboutInfo.description
                    ?.let {
                        var descOverflow by remember {
                            mutableStateOf(false)
                        }

                        var descLineCount by remember {
                            mutableIntStateOf(3)
                        }

                        // The Box lets the "...more" label overlay the bottom end of the text
                        // instead of taking a line of its own.
                        Box(
                            modifier = Modifier.padding(top = 24.dp)
                        ) {
                            // animateContentSize animates the height change when the limit jumps
                            // from 3 to unlimited. onTextLayout runs after each layout and records
                            // hasVisualOverflow, which is true only while the limit cuts text off.
                            // Once the text is expanded it turns false and the label goes away.
                            Text(
                                text = it,
                                modifier = Modifier.clickable {
                                    descLineCount = Int.MAX_VALUE
                                }.animateContentSize(),
                                maxLines = descLineCount,
                                overflow = TextOverflow.Ellipsis,
                                onTextLayout = { result ->
                                    descOverflow = result.hasVisualOverflow
                                },
                                style = TextStyle(
                                    fontSize = 14.sp,
                                    lineHeight = 19.6.sp,
                                    fontWeight = FontWeight(400),
                                    color = colorResource(id = R.color.gray_02),
                                    letterSpacing = 0.42.sp
                                )
                            )

                            // descOverflow starts false and is set during layout, so the label
                            // appears in the recomposition that follows the first layout that
                            // reports overflow.
                            if (descOverflow) {
                                val str = buildAnnotatedString {
                                    append("...")
                                    append(stringResource(string.more))
                                    // "..." is three characters, so styling from index 3 to length
                                    // colours only the localized more text gray_04; the dots keep
                                    // the gray_02 of the TextStyle. With a four-character more
                                    // text, the span runs from 3 to 7.
                                    addStyle(SpanStyle(color = colorResource(id = R.color.gray_04)), 3, length)
                                }
                                // The label's content_bg background paints over the end of the
                                // last visible line. It hides the ellipsis and the characters
                                // under it, so the label reads as the end of the text.
                                Text(
                                    text = str,
                                    modifier = Modifier.align(Alignment.BottomEnd)
                                        .background(colorResource(R.color.content_bg)),
                                    style = TextStyle(
                                        fontSize = 14.sp,
                                        lineHeight = 19.6.sp,
                                        fontWeight = FontWeight(400),
                                        color = colorResource(id = R.color.gray_02),
                                        letterSpacing = 0.42.sp
                                    )
                                )
                            }
                        }
                    }

                // Role cards appear only when the list is non-null. An empty list still produces
                // the 24dp-padded FlowRow, with no chips and no view-card chip.
                state.aboutInfo.roleCards?.let {
                    FlowRow(
                        modifier = Modifier.padding(top = 24.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        it.forEach {
                            // The localized i18n value wins. name is used only when i18n is null
                            // or localized() yields null.
                            val name = it.i18n?.localized() ?: it.name

                            // The emoji is joined directly in front of the name, with no
                            // separator.
                            Text(
                                text = (it.emoji + name),
                                modifier = Modifier.background(
                                    colorResource(id = R.color.bg_03),
                                    RoundedCornerShape(50)
                                ).padding(horizontal = 10.dp, vertical = 5.dp),
                                style = TextStyle(
                                    fontSize = 12.sp,
                                    lineHeight = 16.8.sp,
                                    fontWeight = FontWeight(400),
                                    color = colorResource(id = R.color.gray_02),
                                    letterSpacing = 0.24.sp
                                )
                            )
                        }
                        // The view-card chip follows the role chips inside the same FlowRow, so it
                        // wraps along with them. It is shown only when there is at least one role
                        // card.
                        if (it.isNotEmpty()) Row(
                            verticalAlignment = Alignment.Top,
                            modifier = Modifier.clickable {
                                // The tap routes to cardLink when it is set; with a null cardLink
                                // the chip stays tappable but does nothing. This inner clickable
                                // handles its own taps, so a tap here does not also open the user
                                // page through the card's clickable.
                                state.aboutInfo.cardLink?.let {
                                    Router.tryRoute(it)
                                }
                            }.border(
                                width = 1.dp,
                                color = colorResource(id = R.color.gray_03),
                                shape = RoundedCornerShape(50)
                            ).padding(horizontal = 10.dp, vertical = 5.dp)
                        ) {
                            Text(
                                text = stringResource(id = string.irl_view_my_card),
                                style = TextStyle(
                                    fontSize = 12.sp,
                                    lineHeight = 16.8.sp,
                                    fontWeight = FontWeight(400),
                                    color = colorResource(id = R.color.gray_03),
                                    letterSpacing = 0.24.sp
                                )
                            )
                            Icon(
                                painter = painterResource(id = R.drawable.ic_arrow_16),
                                contentDescription = "",
                                modifier = Modifier.padding(start = 2.dp).align(Alignment.CenterVertically),
                                tint = colorResource(
                                    id = R.color.gray_03
                                )
                            )
                        }
                    }
                }
            }

            // The moments card shows whenever images is non-null; for an empty list only the title
            // appears. Tapping anywhere on it opens the user's page on the tab named moment.
            state.moments.images?.let {
                Column(
                    Modifier.fillMaxWidth().clickable {
                        Router.toUser(state.userId, tab = "moment")
                    }.background(
                        colorResource(R.color.content_bg), RoundedCornerShape(18.dp)
                    ).padding(24.dp), verticalArrangement = Arrangement.Top
                ) {
                    Text(
                        text = stringResource(id = string.common_Moments),
                        style = TextStyle(
                            fontSize = 20.sp,
                            lineHeight = 28.sp,
                            fontWeight = FontWeight(600),
                            color = colorResource(id = R.color.gray_01),
                            letterSpacing = 0.4.sp
                        )
                    )

                    // Thumbnails sit in a single non-wrapping Row of fixed 48dp squares with 4dp
                    // gaps. For example, six images take 6 × 48 + 5 × 4 = 308dp of width.
                    Row(
                        modifier = Modifier.padding(top = 24.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        it.forEach {
                            WebImage(
                                url = it,
                                contentDescription = "",
                                modifier = Modifier.size(48.dp).clip(RoundedCornerShape(4.dp)),
                                contentScale = ContentScale.Crop,
                                placeholder = ColorPainter(colorResource(id = R.color.common_placeholder_color))
                            )
                        }
                    }
                }
            }

            // Unlike the about and moments cards, the hobbies card has no click handler. A
            // non-null but empty interests list still shows the title.
            state.hobbies.interests?.let {
                Column(
                    Modifier.fillMaxWidth()
                        .background(
                            colorResource(R.color.content_bg),
                            RoundedCornerShape(18.dp)
                        )
                        .padding(24.dp),
                    verticalArrangement = Arrangement.Top
                ) {
                    Text(
                        text = stringResource(id = string.my_hobbies),
                        style = TextStyle(
                            fontSize = 20.sp,
                            lineHeight = 28.sp,
                            fontWeight = FontWeight(600),
                            color = colorResource(id = R.color.gray_01),
                            letterSpacing = 0.4.sp
                        )
                    )
                    FlowRow(
                        modifier = Modifier.padding(top = 24.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Each chip prefers the localized tag and falls back to the raw tag. Every
                        // chip draws a 1dp border, but for interests that are not common it uses
                        // bg_03, the chip's own fill, so it cannot be seen. Only common interests
                        // get a visible gray_02 outline.
                        it.forEach { interest ->
                            Text(
                                text = interest.tagI18n?.localized()
                                    ?: interest.tag,
                                modifier = Modifier
                                    .background(
                                        colorResource(id = R.color.bg_03),
                                        RoundedCornerShape(50)
                                    )
                                    .border(
                                        width = 1.dp,
                                        color = if (interest.isCommon) colorResource(
                                            id = R.color.gray_02
                                        ) else colorResource(id = R.color.bg_03),
                                        shape = RoundedCornerShape(50)
                                    )
                                    .padding(horizontal = 10.dp, vertical = 5.dp),
                                style = TextStyle(
                                    fontSize = 12.sp,
                                    lineHeight = 16.8.sp,
                                    fontWeight = FontWeight(400),
                                    color = colorResource(id = R.color.gray_02),
                                    letterSpacing = 0.24.sp
                                )
                            )
                        }
                    }
                }
            }

            // The chemistry card is gated on isVisible. Inside it, the relation block and the
            // intro block each show only when their own value is non-null, so a visible card may
            // show just its title.
            if (state.chemistry.isVisible) {
                Column(
                    Modifier.fillMaxWidth()
                        .background(
                            colorResource(R.color.content_bg),
                            RoundedCornerShape(18.dp)
                        )
                        .padding(24.dp), verticalArrangement = Arrangement.Top
                ) {
                    Text(
                        text = stringResource(string.default_compatibility_label),
                        style = TextStyle(
                            fontSize = 20.sp,
                            lineHeight = 28.sp,
                            fontWeight = FontWeight(600),
                            color = colorResource(id = R.color.gray_01),
                            letterSpacing = 0.4.sp
                        )
                    )

                    // Everything from the ring row down to the animated button lives inside this
                    // let. The button, its animation and its click handling exist only when a
                    // relation is present.
                    state.chemistry.relation?.let { relation ->
                        Row(
                            modifier = Modifier.fillMaxWidth().padding(top = 32.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            // Colours and stroke width are resolved here, during composition,
                            // because colorResource and LocalDensity can only be read from a
                            // composable. The drawBehind lambda only captures them.
                            val ringColors = listOf(
                                colorResource(id = R.color.viva_bright_pink),
                                colorResource(id = R.color.solid_viva_brightyellow)
                            )
                            // Converted to pixels once for the current density; at density 2 this
                            // gives 8px.
                            val ringWidth = with(LocalDensity.current) { 4.dp.toPx() }

                            Box(
                                modifier = Modifier
                                    .size(60.dp)
                                    .align(Alignment.CenterVertically)
                                    .drawBehind {
                                        // Gradient ring whose sweep follows the chemistry percentage
                                        val progress = ((relation.chemistryValue ?: 0.0) / 100).toFloat()
                                        // The arc starts at -90°, the 12 o'clock position, and
                                        // sweeps clockwise by 360° times progress. A value of 75.0
                                        // gives 0.75 and a 270° sweep; a null value gives no
                                        // sweep. The bounds are inset by half the stroke width so
                                        // the stroke's outer edge meets the box edge: at density 2
                                        // the 60dp box is 120px, the bounds run from 4px to 116px,
                                        // and the 8px stroke covers 0 to 120px.
                                        drawArc(
                                            brush = Brush.sweepGradient(ringColors),
                                            startAngle = -90f,
                                            sweepAngle = 360f * progress,
                                            useCenter = false,
                                            topLeft = Offset(ringWidth / 2, ringWidth / 2),
                                            size = Size(size.width - ringWidth, size.height - ringWidth),
                                            style = Stroke(width = ringWidth, cap = StrokeCap.Round)
                                        )
                                    }
                            ) {
                                // Color.Unspecified stops Icon from applying a tint, so the heart
                                // drawable keeps its own colours.
                                Icon(
                                    painter = painterResource(R.drawable.ic_irl_heart_fill),
                                    contentDescription = "",
                                    modifier = Modifier.size(32.dp).align(Alignment.Center),
                                    tint = Color.Unspecified
                                )
                            }


                            // Takes the width left between the ring and the avatar box through
                            // weight, starting 12dp after the ring.
                            Column(
                                modifier = Modifier.weight(1f)
                                    .padding(start = 12.dp)
                                    .align(Alignment.CenterVertically),
                                verticalArrangement = Arrangement.Top
                            ) {
                                // toInt truncates, so 87.9 shows as 87%; a missing value shows as
                                // 0%, as the ring draws it.
                                Text(
                                    text = "${relation.chemistryValue?.toInt() ?: 0}%",
                                    style = TextStyle(
                                        fontSize = 32.sp,
                                        lineHeight = 44.8.sp,
                                        fontWeight = FontWeight(600),
                                        color = colorResource(id = R.color.solid_viva_brightyellow),
                                    )
                                )

                                // Builds "nickname & myName(me)". Without a nickname it is just
                                // "myName(me)". The "me" in the brackets is the localized
                                // common_me string.
                                val content = buildString {
                                    state.aboutInfo.nickname?.let {
                                        append(it)
                                        append(" & ")
                                    }
                                    state.myName?.let {
                                        append(it)
                                        append("(")
                                        append(
                                            stringResource(string.common_me)
                                        )
                                        append(")")
                                    }
                                }
                                // This Text is only as wide as its content, so centre alignment
                                // shows only when the names wrap onto more than one line.
                                Text(
                                    text = content,
                                    style = TextStyle(
                                        fontSize = 14.sp,
                                        lineHeight = 19.6.sp,
                                        fontWeight = FontWeight(400),
                                        color = colorResource(id = R.color.solid_viva_darkgolden),
                                        letterSpacing = 0.42.sp,
                                        textAlign = TextAlign.Center
                                    )
                                )
                            }

                            // Overlapping avatar pair. requiredSizeIn makes the box at least 96dp
                            // wide, and the 24dp end padding inside it leaves at least 72dp for
                            // content. The first avatar is shifted 36dp right. Because offset does
                            // not change layout size, it ends at 36 + 60 = 96dp, drawing over the
                            // end padding up to the box's outer edge.
                            Box(
                                modifier = Modifier.align(Alignment.CenterVertically)
                                    .requiredSizeIn(
                                        minWidth = 96.dp
                                    ).padding(end = 24.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // The viewer's own avatar. The 4dp padding comes before the clip,
                                // so the visible circle is 52dp inside its 60dp slot.
                                WebImage(
                                    url = state.myAvatar,
                                    contentDescription = "",
                                    modifier = Modifier
                                        .offset(x = 36.dp)
                                        .size(60.dp)
                                        .padding(4.dp)
                                        .clip(CircleShape),
                                    placeholder = ColorPainter(
                                        colorResource(id = R.color.common_placeholder_color)
                                    ),
                                    contentScale = ContentScale.Crop
                                )
                                // Drawn after the first avatar, so this user's avatar sits on top
                                // at the start of the box. The 4dp content_bg circular border is
                                // applied before the 1dp padding, so it is drawn on the outer edge
                                // of the 62dp box, over the rim of the 60dp image. That rim
                                // separates the two circles where they overlap.
                                Box(
                                    modifier = Modifier
                                        .border(4.dp, colorResource(R.color.content_bg), CircleShape)
                                        .padding(1.dp)
                                ) {
                                    WebImage(
                                        url = state.aboutInfo.avatar,
                                        contentDescription = "",
                                        modifier = Modifier
                                            .size(60.dp)
                                            .clip(CircleShape),
                                        placeholder = ColorPainter(
                                            colorResource(id = R.color.common_placeholder_color)
                                        ),
                                        contentScale = ContentScale.Crop
                                    )
                                }
                            }
                        }

                        // Mask image slides across the button background in a loop
                        val transition = rememberInfiniteTransition(label = "chemistry")
                        // Animates from 0 to the screen width minus dpToPx(72), in pixels, over
                        // 5000ms. infiniteRepeatable restarts by default, so after each pass the
                        // mask jumps back to 0 rather than reversing. If screenWidth() returns
                        // 1080 and dpToPx(72) returns 216, the mask runs from 0 to 864px.
                        val maskOffset by transition.animateFloat(
                            initialValue = 0f,
                            targetValue = (screenWidth() - dpToPx(72)).toFloat(),
                            animationSpec = infiniteRepeatable(tween(5000)),
                            label = "chemistry_tx"
                        )

                        // The clickable comes before the top padding and the pill clip. The tap
                        // area therefore includes the 24dp gap above the button and is not clipped
                        // to the pill shape.
                        Box(
                            modifier = Modifier.fillMaxWidth()
                                .clickable {
                                    // With a non-empty jumpLink, the tap routes to it and returns
                                    // early, so toPersonality and the meetMbtiClick event run only
                                    // when jumpLink is null or empty. A null personality makes the
                                    // tap do nothing.
                                    state.chemistry.personality?.let { personality ->
                                        personality.jumpLink?.takeIf { it.isNotEmpty() }?.let {
                                            Router.tryRoute(Uri.parse(it))
                                            return@clickable
                                        }
                                        Router.toPersonality(personality.id, null)
                                        logEvent("meetMbtiClick")
                                    }
                                }
                                .padding(top = 24.dp)
                                .clip(RoundedCornerShape(50))
                        ) {
                            // Children draw in order: background image, sliding mask, then the
                            // centred label on top. The parent's pill clip trims the mask as it
                            // moves past the right edge.
                            WebImage(
                                R.drawable.bg_irl_chemistry,
                                "",
                                Modifier.fillMaxWidth().height(40.dp),
                                contentScale = ContentScale.Crop
                            )
                            // maskOffset is in pixels, so it is converted to dp for offset.
                            // Because it is read during composition, this part recomposes on every
                            // animation frame.
                            Image(
                                painter = painterResource(R.drawable.bg_irl_chemistry_mask),
                                contentDescription = "",
                                modifier = Modifier
                                    .offset(x = with(LocalDensity.current) { maskOffset.toDp() })
                                    .fillMaxWidth()
                                    .height(40.dp)
                            )
                            Text(
                                text = stringResource(string.irl_chemistry_relation_button),
                                modifier = Modifier.align(Alignment.Center).padding(10.dp),
                                style = TextStyle(
                                    fontSize = 14.sp,
                                    lineHeight = 19.6.sp,
                                    fontWeight = FontWeight(600),
                                    color = colorResource(id = R.color.white),
                                    letterSpacing = 0.42.sp
                                )
                            )
                        }
                    }

                    (state.chemistry.intro)?.let {
                        // The intro block appears only when intro is non-null; its title,
                        // description, traits and button all come from that one object.
                        Text(
                            text = it.title,
                            modifier = Modifier.padding(top = 24.dp),
                            style = TextStyle(
                                fontSize = 14.sp,
                                lineHeight = 19.6.sp,
                                fontWeight = FontWeight(600),
                                color = colorResource(id = R.color.gray_01),
                                letterSpacing = 0.42.sp,
                            )
                        )

                        // Same collapse pattern as the about description, with its own independent
                        // line count and overflow flag, again starting at three lines. The count
                        // is remembered outside the Box and the flag inside it; both are keyed
                        // only by position.
                        var introLineCount by remember {
                            mutableIntStateOf(3)
                        }

                        Box(
                            modifier = Modifier.padding(top = 12.dp)
                        ) {
                            var introOverflow by remember {
                                mutableStateOf(false)
                            }

                            Text(
                                text = it.description,
                                modifier = Modifier.clickable {
                                    introLineCount = Int.MAX_VALUE
                                }.animateContentSize(),
                                maxLines = introLineCount,
                                overflow = TextOverflow.Ellipsis,
                                onTextLayout = { result ->
                                    introOverflow = result.hasVisualOverflow
                                },
                                style = TextStyle(
                                    fontSize = 14.sp,
                                    lineHeight = 19.6.sp,
                                    fontWeight = FontWeight(400),
                                    color = colorResource(id = R.color.gray_03),
                                    letterSpacing = 0.42.sp
                                )
                            )

                            if (introOverflow) {
                                val str = buildAnnotatedString {
                                    append("...")
                                    append(stringResource(string.more))
                                    // As in the about card, starting at index 3 skips the three
                                    // dots, so only the localized more text takes gray_04.
                                    addStyle(SpanStyle(color = colorResource(id = R.color.gray_04)), 3, length)
                                }
                                Text(
                                    text = str,
                                    modifier = Modifier.align(Alignment.BottomEnd)
                                        .background(colorResource(R.color.content_bg)),
                                    style = TextStyle(
                                        fontSize = 14.sp,
                                        lineHeight = 19.6.sp,
                                        fontWeight = FontWeight(400),
                                        color = colorResource(id = R.color.gray_02),
                                        letterSpacing = 0.42.sp
                                    )
                                )
                            }
                        }

                        // When traits is null the FlowRow is still placed, adding its 24dp top
                        // padding with no chips.
                        FlowRow(
                            modifier = Modifier.padding(top = 24.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            it.traits?.forEach { trait ->
                                Text(
                                    text = trait,
                                    modifier = Modifier.background(
                                        colorResource(id = R.color.bg_03),
                                        RoundedCornerShape(50)
                                    ).padding(horizontal = 10.dp, vertical = 5.dp),
                                    style = TextStyle(
                                        fontSize = 12.sp,
                                        lineHeight = 16.8.sp,
                                        fontWeight = FontWeight(400),
                                        color = colorResource(id = R.color.gray_02),
                                        letterSpacing = 0.24.sp
                                    )
                                )
                            }
                        }

                        // The button always shows with the intro. A null jumpLink leaves it
                        // clickable with no effect, and a null buttonText renders as empty text
                        // through orEmpty. pbdgreen_04 appears at 10% alpha as the fill and at
                        // full strength for the label.
                        Button(
                            onClick = {
                                it.jumpLink?.let { link ->
                                    Router.tryRoute(link)
                                }
                            },
                            modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
                            shape = RoundedCornerShape(50),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = colorResource(id = R.color.pbdgreen_04).copy(alpha = 0.1f)
                            ),
                            contentPadding = PaddingValues(10.dp)
                        ) {
                            Text(
                                text = it.buttonText.orEmpty(),
                                style = TextStyle(
                                    fontSize = 14.sp,
                                    lineHeight = 19.6.sp,
                                    fontWeight = FontWeight(600),
                                    color = colorResource(id = R.color.pbdgreen_04),
                                    letterSpacing = 0.42.sp
                                )
                            )
                        }
                    }
                }
            }

            // The theme song card appears whenever a track exists. Tapping it toggles playback of
            // the track's url through the shared player: a url that is not playing is started, and
            // one that is playing is stopped. The wave changes only when the player reports a
            // status that reaches updateTrackState.
            state.themeSong.track?.let {
                Column(
                    Modifier.fillMaxWidth()
                        .clickable {
                            // Reads the track from state at tap time instead of using the captured
                            // track, so the latest state decides what plays. A null url makes the
                            // tap do nothing.
                            state.themeSong.track?.url?.let {
                                if (!audioPlayer().isPlaying(it)) {
                                    audioPlayer().play(it)
                                } else {
                                    // Before stopping, a muted volume flag is cleared. Comparing
                                    // with true treats a null value as not muted.
                                    if (IRLTrack.getVolumeMuted().value == true) {
                                        IRLTrack.setVolumeMuted(false)
                                    }
                                    audioPlayer().stop(it)
                                }
                            }
                        }
                        .background(
                            colorResource(R.color.content_bg),
                            RoundedCornerShape(18.dp)
                        )
                        .padding(24.dp),
                    verticalArrangement = Arrangement.Top
                ) {
                    Text(
                        text = stringResource(string.irl_theme_song_title),
                        style = TextStyle(
                            fontSize = 20.sp,
                            lineHeight = 28.sp,
                            fontWeight = FontWeight(600),
                            color = colorResource(id = R.color.gray_01),
                            letterSpacing = 0.4.sp
                        )
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        WebImage(
                            url = it.cover,
                            contentDescription = "trackUrl",
                            modifier = Modifier.size(48.dp)
                                .clip(RoundedCornerShape(8.dp)),
                            placeholder = ColorPainter(
                                colorResource(id = R.color.common_placeholder_color)
                            ),
                            contentScale = ContentScale.Crop
                        )

                        // Name and artist share the width left between the 48dp cover and the wave
                        // through weight. Each line is cut to one line with an ellipsis.
                        Column(
                            Modifier.align(Alignment.CenterVertically).weight(1f),
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            Text(
                                text = it.musicName,
                                style = TextStyle(
                                    fontSize = 16.sp,
                                    lineHeight = 22.4.sp,
                                    fontWeight = FontWeight(600),
                                    letterSpacing = 0.48.sp,
                                    color = colorResource(id = R.color.gray_02)
                                ), maxLines = 1, overflow = TextOverflow.Ellipsis
                            )
                            Text(
                                text = it.artistName,
                                style = TextStyle(
                                    fontSize = 14.sp,
                                    lineHeight = 19.6.sp,
                                    fontWeight = FontWeight(400),
                                    letterSpacing = 0.42.sp,
                                    color = colorResource(id = R.color.gray_03)
                                ), maxLines = 1, overflow = TextOverflow.Ellipsis
                            )
                        }

                        // Receives trackState.state, which is None unless the player's latest
                        // status was for this track's url.
                        AudioWave(
                            modifier = Modifier.align(Alignment.CenterVertically),
                            state = trackState.state
                        )
                    }
                }
            }

            // The report link shows only when canReport is true. Its text is the
            // chat_report_x_user string formatted with userName.
            if (state.canReport) {
                Text(
                    text = stringResource(string.chat_report_x_user, state.userName),
                    modifier = Modifier.fillMaxWidth().padding(48.dp).clickable {
                        onReportRequest?.invoke()
                    },
                    style = TextStyle(
                        fontSize = 12.sp,
                        lineHeight = 16.8.sp,
                        fontWeight = FontWeight(400),
                        color = colorResource(id = R.color.gray_05),
                        letterSpacing = 0.36.sp,
                        textAlign = TextAlign.Center
                    ),
                )
            }

            // Because the outer Column spaces its children by 12dp, this spacer leaves 12 + 204 =
            // 216dp of empty space after the last shown item.
            Spacer(modifier = Modifier.height(204.dp))
        }
    }
}
