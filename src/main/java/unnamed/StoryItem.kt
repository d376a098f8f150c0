package unnamed

import android.net.Uri
import pdb.app.repo.irl.Story

/**
 * A story as a page shows it: the stored story, or a picked [uri] not uploaded yet, and its owner.
 */
data class StoryItem(
    val story: Story,
    val uri: Uri? = null,
    val userId: String,
)
