/*
 * Binds each StoryItem to a full-size, centre-cropped ImageView and loads its picture with Glide.
 * setList swaps the whole list and redraws every page. Each ViewHolder records whether its current
 * image has finished loading, which callers can read through isReady. Auto-play depends on the
 * constructor's isPreview together with previewMode. setPreviewMode changes previewMode without
 * rebinding any page.
 */
package pdb.app.user.irl

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import unnamed.StoryItem

/**
 * The stories of one IRL profile, one page each: the story's picture, or the picked image not
 * uploaded yet. Pages advance by themselves unless this is the editor's own preview while editing.
 */
class ProfileStoryAdapter(private val isPreview: Boolean = false) : RecyclerView.Adapter<ProfileStoryAdapter.ViewHolder>() {
    private var list: List<StoryItem> = emptyList()
    private var previewMode = false

    class ViewHolder(val image: ImageView) : RecyclerView.ViewHolder(image) {
        private var ready = false

        fun isReady() = ready

        fun bind(item: StoryItem) {
            // Reset on every bind so a recycled holder doesn't report the previous story's image
            // as loaded; only onResourceReady sets it again.
            ready = false
            // A picked local uri wins over the story's server picURL, so an image not uploaded yet
            // still shows.
            Glide.with(image).load(item.uri ?: item.story.image?.picURL).centerCrop()
                .listener(object : RequestListener<Drawable> {
                    // Returning false in both callbacks leaves Glide to put the result or failure
                    // on the target itself.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean) = false
                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        ready = true
                        return false
                    }
                }).into(image)
        }
    }

    fun items(): List<StoryItem> = list

    fun setList(stories: List<StoryItem>) {
        list = stories
        notifyDataSetChanged()
    }

    /**
     * getItem and storyAt both index list directly, so an index outside 0 until itemCount throws.
     */
    fun getItem(index: Int): StoryItem = list[index]

    fun storyAt(index: Int): StoryItem = list[index]

    fun setPreviewMode(preview: Boolean) {
        previewMode = preview
    }

    /**
     * Example: isPreview false gives true whatever previewMode is; isPreview true gives true only
     * after setPreviewMode(true).
     */
    fun isAutoPlay(): Boolean = !isPreview || previewMode

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(list[position])
}
