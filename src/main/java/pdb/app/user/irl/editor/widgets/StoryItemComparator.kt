/*
 * Judges two story items equal when their story and uri both match.
 */
package pdb.app.user.irl.editor.widgets

import unnamed.StoryItem

internal data object StoryItemComparator : (StoryItem, StoryItem) -> Boolean {

    override fun invoke(a: StoryItem, b: StoryItem): Boolean {
        return a.story == b.story &&
                a.uri == b.uri
    }
}
