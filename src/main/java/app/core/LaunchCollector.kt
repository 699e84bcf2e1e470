/*
 * A suspend function object that, when invoked, calls fj3.r with context and a FlowStateBlock
 * built from flowState and null.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import app.core.fj3
import app.core.nx5

class LaunchCollector(
    val context: nx5,
    val flowState: FlowState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fj3.r(context, FlowStateBlock(flowState, null))
    }
}
