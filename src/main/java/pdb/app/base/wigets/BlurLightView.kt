package pdb.app.base.wigets

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** A soft light behind a button (drawn by its background). */
class BlurLightView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
