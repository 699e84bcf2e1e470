/*
 * Forwards each state request to a delegate, which starts as an EmojiStateHolder.
 */
package app.core

object StateSource : StateProvider {
    private var delegate: StateProvider = EmojiStateHolder()
    override fun getState(): StateStream = delegate.getState()
}
