/*
 * A Modifier node that passes each focus state it receives to onFocusEvent. Because onFocusEvent
 * is a var, the callback can be replaced in place.
 */
package app.core

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusEventModifierNode
import androidx.compose.ui.focus.FocusState

internal  class FocusEventNode(
    var onFocusEvent: (FocusState) -> Unit
) : Modifier.Node(), FocusEventModifierNode {
    override fun onFocusEvent(
        focusState: FocusState
    ) {
        onFocusEvent.invoke(focusState)
    }
}
