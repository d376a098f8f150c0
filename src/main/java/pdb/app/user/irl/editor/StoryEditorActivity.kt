package pdb.app.user.irl.editor

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Hosts the story editor ([StoryEditorFragment]) that Router.toStoryEditor opens. */
class StoryEditorActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val extras = intent.extras ?: Bundle()
            val fragment = StoryEditorFragment().apply {
                // Router's extras under the names the editor reads ("scene" is the preview mode).
                arguments = Bundle(extras).apply {
                    putBoolean("scene", extras.getBoolean("isPreviewMode"))
                    putString("id", extras.getString("storyId"))
                }
            }
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment, TAG).commitNow()
        }
    }

    companion object {
        const val ACTION = "pdb.app.action.STORY_EDITOR"
        const val TAG = "StoryEditor"
    }
}
