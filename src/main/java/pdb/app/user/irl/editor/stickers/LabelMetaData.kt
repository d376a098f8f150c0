package pdb.app.user.irl.editor.stickers

import androidx.annotation.Keep

/** A story's text labels, as stored in Story.labelMetadata (the JSON array of [labels]). */
@Keep
data class LabelMetaData(val labels: List<Label>)

/** One text label: its text, style (0..2) and centre, as fractions of the story's size. */
@Keep
data class Label(val text: String, val style: Int = 0, val x: Float = 0.5f, val y: Float = 0.5f)
