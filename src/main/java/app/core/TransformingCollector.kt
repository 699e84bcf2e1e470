/*
 * Folds each emitted value into the running state with updater, then forwards the new state
 * downstream.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

class TransformingCollector(
    @JvmField val state: ResultHolder,
    @JvmField val updater: ComposeModifierFn,
    @JvmField val downstream: FlowCollector<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val result = updater.invoke(state.value, value)
        // The stored result becomes the accumulator for the next emission.
        state.value = result
        downstream.emit(result)
    }
}
