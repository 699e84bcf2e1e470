/*
 * Reorders arguments for the runtime's composable-lambda factory: create takes key, block and
 * tracked, and passes on key, tracked and block.
 */
package app.core

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableLambdas {
    /** The runtime's composable-lambda factory: wraps [block] under the group [key]. */
    @JvmStatic
    fun create(key: Int, block: Any, tracked: Boolean): ComposableLambda = composableLambdaInstance(key, tracked, block)
}
