/*
 * Turns a size into an Int threshold, based on the story attachment's item count and the IRL
 * no-blur limit.
 */
package pdb.app.user.irl.feed

import pdb.app.common.UserContext
import unnamed.StoryAttachment

class BlurIndexCalculator(
    private val storyAttachment: StoryAttachment,
    private val ignoreSenMoreIRL: Boolean,
) : (Int) -> Int {
    override fun invoke(size: Int): Int {
        val itemCount = storyAttachment.itemCount()
        // The ignore flag wins even for an empty attachment, and settings are read only when items
        // exist.
        return when {
            ignoreSenMoreIRL -> Integer.MAX_VALUE
            itemCount == 0 -> 1
            else -> {
                val settings = UserContext.current().configs().value.irlSettings
                // Falls back to 3 unblurred profiles when no IRL settings are present.
                val limit = settings?.noBlurredProfileLimit ?: 3
                // Example: with limit 3, 2 items and size 1, the result is 1. With 3 or more
                // items, the result is Integer.MAX_VALUE.
                if (itemCount < limit) {
                    itemCount - size
                } else {
                    Integer.MAX_VALUE
                }
            }
        }
    }
}
