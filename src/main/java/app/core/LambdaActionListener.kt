/*
 * Forwards each action to the handler given at construction, while reporting itself as neither
 * attached nor enabled.
 */
package app.core

class LambdaActionListener(handler: Function1<Any, Unit>) : ModifierNode(), ActionListenerKey {
    @JvmField
    val handler: Function1<Any, Unit>

    override val isAttached: Boolean
        get() = false

    override val isEnabled: Boolean
        get() = false

    init {
        this.handler = handler
    }

    override fun onAction(action: ActionScope) {
        handler.invoke(action)
    }
}
