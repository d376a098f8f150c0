package pdb.app.chat.instant

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import pdb.app.wording.R

/**
 * The wonder chat's waiting screen: shown while the user waits for someone to chat with. An
 * incoming request is not shown over it (InstantRequestView.shouldHideFor).
 */
class InstantChatWaitingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            setText(R.string.wonder_chat)
        })
    }
}
