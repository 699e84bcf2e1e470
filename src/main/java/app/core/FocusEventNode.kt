package app.core

internal  class FocusEventNode(
    var onFocusEvent: (FocusState) -> Unit
) : Modifier.Node(), FocusEventModifierNode {
    /**
     * onFocusEvent is a var, so the handler can be swapped without recreating the node.
     */
    override fun onFocusStateChanged(
        focusState: FocusState
    ) {
        onFocusEvent.invoke(focusState)
    }
}
