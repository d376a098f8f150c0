package pdb.app.community

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import pdb.app.base.router.BasicCoverNameInfo
import pdb.app.base.toast.AppToast
import pdb.app.common.BaseUserActivity
import pdb.app.profilebase.post.PostRepository
import pdb.app.wording.R
import unnamed.ApiException
import unnamed.AppEventBus
import unnamed.EventBus
import unnamed.PostCreatedEvent
import unnamed.PostEvent
import unnamed.logError
import unnamed.showIfError

/**
 * The create-post screen (Router.toCreatePost): a text field and a post button that posts to the
 * board it was handed (the server's default board for an empty id). An empty post is refused.
 * Opened on a post (Router.toUpdatePost, extras "postId", "content") it edits that post's text.
 */
class CreatePostActivity : BaseUserActivity(true) {

    lateinit var textField: EditText
        private set
    lateinit var postButton: Button
        private set

    override fun setupContent(savedInstanceState: Bundle?) {
        @Suppress("DEPRECATION")
        val board = intent.getParcelableExtra<BasicCoverNameInfo>("BoardInfo")
        val postId = intent.getStringExtra("postId")
        textField = EditText(this).apply {
            hint = intent.getStringExtra("placeholder") ?: getString(R.string.community_post_hint)
            setText(intent.getStringExtra("content"))
        }
        postButton = Button(this).apply {
            text = getString(R.string.community_post_action)
            setOnClickListener { post(board, postId) }
        }
        findViewById<FrameLayout>(CONTAINER_ID)!!.addView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(textField)
            addView(postButton)
        })
    }

    private fun post(board: BasicCoverNameInfo?, postId: String?) {
        val text = textField.text.toString().trim()
        if (text.isEmpty()) {
            AppToast.builder().text(R.string.community_post_empty).show()
            return
        }
        postButton.isEnabled = false
        lifecycleScope.launch {
            runCatching {
                if (postId != null) AppEventBus.post(PostEvent(PostRepository().updatePost(postId, text)))
                else EventBus.post(PostCreatedEvent(PostRepository().createPost(board?.id.orEmpty(), text)))
            }
                .onSuccess { finish() }
                .onFailure {
                    if (it is ApiException) it.error.showIfError() else it.logError()
                    postButton.isEnabled = true
                }
        }
    }
}
