/*
 * Shared Compose pieces for chat and list screens: a Coil image loader, a bitmap blur for older
 * systems, a top bar, load-state views keyed on AdLoadState, a round checkbox and a member model.
 * blurCompat hands the request builder to a BlurScope only before Android 12, so a transformation
 * added inside it is skipped on Android 12 and later. BlurTransform is a Coil Transformation that
 * can be added there.
 */
package unnamed

import android.graphics.Bitmap
import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.request.ImageRequest
import coil.size.Size
import coil.transform.Transformation

/** An image loaded from [url]; [builder] adds to the request (blur, ...). */
@Composable
fun AsyncImage(
    url: String?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    placeholder: Painter? = null,
    builder: (ImageRequest.Builder.() -> Unit)? = null,
    contentScale: ContentScale = ContentScale.Fit,
) {
    // builder runs after data(url), so it can add transformations or override settings; the
    // request is built again on every recomposition.
    val request = ImageRequest.Builder(LocalContext.current).data(url).apply { builder?.invoke(this) }.build()
    coil.compose.AsyncImage(
        model = request,
        contentDescription = contentDescription,
        modifier = modifier,
        placeholder = placeholder,
        contentScale = contentScale,
    )
}

/** Blurs the bitmap itself where the blur modifier can't (before Android 12). */
fun ImageRequest.Builder.blurCompat(block: BlurScope.() -> Unit) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) BlurScope(this).block()
}

/** What [blurCompat] may add to a request. */
class BlurScope(private val builder: ImageRequest.Builder) {
    fun transformation(transformation: Transformation) {
        builder.transformations(transformation)
    }
}

/** A cheap blur: scaled down by [sampling] and up again, [radius] times softer. */
class BlurTransform(private val radius: Float, private val sampling: Float) : Transformation {
    /**
     * The key holds radius and sampling, so Coil caches each blur strength apart.
     */
    override val cacheKey: String = "BlurTransform-$radius-$sampling"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        // Example: radius 10 and sampling 2 give factor 20, so a 400×300 bitmap shrinks to 20×15
        // and is scaled back to 400×300 with filtering, which smears the detail. The floor of 1
        // means the bitmap is never enlarged on the first pass.
        val factor = (sampling * radius).coerceAtLeast(1f)
        // The floor of 1 keeps a small bitmap from scaling to zero width or height, which
        // createScaledBitmap rejects.
        val w = (input.width / factor).toInt().coerceAtLeast(1)
        val h = (input.height / factor).toInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(input, w, h, true), input.width, input.height, true)
    }
}

/** A spinner over a button while its request runs. */
@Composable
fun BoxScope.AcceptStateIndicator(state: AdLoadState) {
    if (state == AdLoadState.LOADING) {
        CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterEnd).size(20.dp), strokeWidth = 2.dp)
    }
}

/** A screen's top bar: [left], [title] and [right] over one row. */
@Composable
fun AppTopBar(
    modifier: Modifier = Modifier,
    title: @Composable BoxScope.() -> Unit,
    left: @Composable BoxScope.() -> Unit,
    right: @Composable BoxScope.() -> Unit,
) {
    // The slots draw in this order inside one Box, so where they overlap right lies over left and
    // left over title; each slot places itself through BoxScope alignment.
    Box(modifier = modifier.height(56.dp)) {
        title()
        left()
        right()
    }
}

@Composable
fun AppTopBarTitle(modifier: Modifier = Modifier, text: String) {
    Text(text = text, modifier = modifier, style = TextStyle(fontSize = 17.sp, fontWeight = FontWeight.SemiBold))
}

@Composable
fun AppTopBarCloseIcon(modifier: Modifier = Modifier) {
    Image(
        painter = painterResource(id = pdb.app.base.R.drawable.ic_close),
        contentDescription = "close",
        modifier = modifier.padding(12.dp).size(20.dp),
    )
}

/** Room below a list's last item. */
@Composable
fun ListFooterSpacer() {
    Spacer(modifier = Modifier.fillMaxWidth().height(48.dp))
}

/** A list's loading, empty and error states; a tap on the error retries. */
@Composable
fun LoadStateView(modifier: Modifier = Modifier, state: AdLoadState?, onErrorClick: () -> Unit) {
    // Any other state, and null, draws nothing.
    when (state) {
        AdLoadState.LOADING -> Box(modifier.padding(24.dp)) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.Center).size(24.dp))
        }
        AdLoadState.EMPTY -> Box(modifier.padding(24.dp)) { Text("—", modifier = Modifier.align(Alignment.Center)) }
        // Padding comes before clickable, so the 24dp margin lies outside the tap area.
        AdLoadState.ERROR -> Box(modifier.padding(24.dp).clickable { onErrorClick() }) {
            Text("⟳", modifier = Modifier.align(Alignment.Center))
        }
        else -> Unit
    }
}

@Composable
fun CheckboxIcon(
    checked: Boolean,
    checkedColor: Color,
    uncheckedColor: Color,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // With no content, the box is only as large as the caller's modifier makes it. A tap reports
    // the opposite of checked. The border always uses checkedColor, so when unchecked the circle
    // shows uncheckedColor ringed in checkedColor.
    Box(
        modifier = modifier
            .clickable { onCheckedChange(!checked) }
            .background(if (checked) checkedColor else uncheckedColor, CircleShape)
            .border(1.dp, checkedColor, CircleShape)
    )
}

/** A member of a group chat, as its member list shows it. */
data class GroupMember(val id: String, val name: String, val cover: String? = null, val mbti: String? = null)
