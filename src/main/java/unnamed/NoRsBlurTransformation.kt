/*
 * Glide bitmap transformation that shrinks the input by at least the sampling factor and then
 * blurs the small copy with a fixed radius of 25. The disk cache key, equals and hashCode depend
 * only on sampling, so instances with equal sampling are treated as the same transformation.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import jp.wasabeef.glide.transformations.BitmapTransformation
import jp.wasabeef.glide.transformations.internal.FastBlur
import java.security.MessageDigest

class NoRsBlurTransformation(private val sampling: Int) : BitmapTransformation() {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key includes sampling, so images blurred with different sampling values get
        // different disk cache entries.
        messageDigest.update(("$ID${sampling}").toByteArray(Key.CHARSET))
    }

    override fun transform(
        context: Context,
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val inputBitmap = toTransform

        // Integer division: a 1000px source drawn into 200px gives 5, and with sampling 4 the
        // scale stays 5. A source narrower than the output gives 0, so sampling then applies.
        val scale = Math.max(inputBitmap.width / outWidth, sampling)

        val inWidth: Int = inputBitmap.width / scale
        val inHeight: Int = inputBitmap.height / scale

        val outputBitmap = pool.get(
            inWidth,
            inHeight, Bitmap.Config.ARGB_8888
        )

        outputBitmap.density = inputBitmap.density

        val canvas = Canvas(outputBitmap)
        // Drawing the full-size source through this scale fits it into the smaller inWidth by
        // inHeight bitmap.
        canvas.scale(1 / scale.toFloat(), 1 / scale.toFloat())

        // Filter the bitmap while drawing it scaled down
        val paint = Paint()
        paint.setFlags(Paint.FILTER_BITMAP_FLAG)
        canvas.drawBitmap(inputBitmap, 0f, 0f, paint)
        // The blur runs on the shrunken bitmap, so the result keeps the reduced size instead of
        // outWidth by outHeight.
        val finalBitmap = FastBlur.blur(
            outputBitmap,
            25,
            true
        )
        return finalBitmap
    }

    override fun equals(other: Any?): Boolean {
        return (other is NoRsBlurTransformation && other.sampling == sampling)
    }

    override fun hashCode(): Int {
        return 1464933722 + 10 * sampling
    }

    override fun toString(): String {
        return "NoRSBlurTransformation(radius=25, sampling=$sampling)"
    }

    companion object {
        private const val ID = "pdb.app.blur.NoRSBlurTransformation.425"
    }
}
