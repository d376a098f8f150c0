/*
 * Wraps BasicTextField in a single-line field whose decoration row puts the leading icon before a
 * padded Box that stacks the placeholder under the editable text. The fill always uses the
 * unfocused container color, whatever the focus, and is painted in the given shape.
 */
package androidx.compose.material3

import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

/**
 * The app's compact text field: a filled, rounded box with a leading icon and a placeholder while
 * empty, without Material's minimum height.
 */
@Composable
fun CusTextField(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = TextStyle.Default,
    cursorBrush: Brush,
    placeholder: @Composable () -> Unit = {},
    leadingIcon: @Composable () -> Unit = {},
    shape: Shape,
    colors: TextFieldColors,
) {
    // The background is appended after the caller's modifier, so any padding the caller passes
    // lies around the filled shape, not inside it.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.background(colors.unfocusedContainerColor, shape),
        textStyle = textStyle,
        cursorBrush = cursorBrush,
        singleLine = true,
        decorationBox = { inner ->
            Row(modifier = Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                leadingIcon()
                // The 8dp start gap stays even with the default empty leading icon, since the
                // padding does not depend on what the icon emits.
                Box(modifier = Modifier.padding(start = 8.dp)) {
                    // The placeholder is composed before inner(), so within the Box the cursor and
                    // typed text are drawn on top of it.
                    if (value.text.isEmpty()) placeholder()
                    inner()
                }
            }
        },
    )
}
