package pdb.app.blur.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** A translucent backdrop behind floating controls (its background stands for the blur). */
class BackdropVisualEffectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)

/** An image over a translucent backdrop (the profile tab's award and coin icons). */
class BackdropVisualEffectImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    androidx.appcompat.widget.AppCompatImageView(context, attrs)
