package pdb.app.community

import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pdb.app.base.router.BasicCoverNameInfo
import pdb.app.base.toast.AppToast
import pdb.app.common.BaseUserActivity
import pdb.app.profilebase.post.PostRepository
import pdb.app.user.UserProfileApi
import pdb.app.user.uploadPicture
import pdb.app.wording.R
import unnamed.ApiException
import unnamed.AppEventBus
import unnamed.EventBus
import unnamed.NetworkModule
import unnamed.PostCreatedEvent
import unnamed.PostEvent
import unnamed.logError
import unnamed.showIfError

/**
 * The create-post screen (Router.toCreatePost): a text field and a post button that posts to the
 * board it was handed (the server's default board for an empty id). An empty post is refused.
 * A picture handed in ("uri") is shown, uploaded and carried with the post; "source" goes with it
 * ("moment_post": the post becomes a moment of the user's profile).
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
        @Suppress("DEPRECATION")
        val picture = intent.getParcelableExtra<Uri>("uri")
        textField = EditText(this).apply {
            hint = intent.getStringExtra("placeholder") ?: getString(R.string.community_post_hint)
            setText(intent.getStringExtra("content"))
        }
        postButton = Button(this).apply {
            text = getString(R.string.community_post_action)
            setOnClickListener { post(board, postId, picture) }
        }
        findViewById<FrameLayout>(CONTAINER_ID)!!.addView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(textField)
            if (picture != null) addView(ImageView(context).also { Glide.with(it).load(picture).centerCrop().into(it) }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 480))
            addView(postButton)
        })
    }

    private fun post(board: BasicCoverNameInfo?, postId: String?, picture: Uri?) {
        val text = textField.text.toString().trim()
        if (text.isEmpty()) {
            AppToast.builder().text(R.string.community_post_empty).show()
            return
        }
        postButton.isEnabled = false
        lifecycleScope.launch {
            runCatching {
                if (postId != null) AppEventBus.post(PostEvent(PostRepository().updatePost(postId, text)))
                else {
                    val image = picture?.let { uri ->
                        val bytes = withContext(Dispatchers.IO) { contentResolver.openInputStream(uri)!!.use { it.readBytes() } }
                        NetworkModule.retrofit.create(UserProfileApi::class.java).uploadPicture(bytes)
                    }
                    EventBus.post(PostCreatedEvent(PostRepository().createPost(board?.id.orEmpty(), text, image, intent.getStringExtra("source"))))
                }
            }
                .onSuccess { finish() }
                .onFailure {
                    if (it is ApiException) it.error.showIfError() else it.logError()
                    postButton.isEnabled = true
                }
        }
    }
}
