package pdb.app.base.wigets.post

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/** A voice clip's player row: its address and length in seconds. */
class PostAudioView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    var audio: Uri? = null
        private set

    fun setAudio(uri: Uri?): View {
        audio = uri
        return this
    }

    fun setDuration(seconds: Int) {
        text = "${seconds}\""
    }
}

/** The profile's voice clip player. */
class UserAudioView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)
