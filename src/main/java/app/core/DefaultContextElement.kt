/*
 * Coroutine context element under the scale key whose default scale is always 1.
 */
package app.core

import kotlin.coroutines.CoroutineContext

object DefaultContextElement : ScaleContextElement {
    override fun getDefaultScale() = 1f
    override val key: CoroutineContext.Key<*>
        get() = ContextKeys.SCALE
}
