package app.core

import kotlin.collections.IndexedValue
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that forwards only values whose index is greater than the last forwarded index.
 * 
 * After a value has been forwarded to the downstream emitter, its index is stored in
 * [limits] so that later values with the same or a lower index are skipped.
 * 
 * @property limits Holds the index of the last forwarded value.
 * @property downstream The emitter to forward filtered values to.
 */
class IndexFilterCollector(
    val limits: ThrottleConfig,
    val downstream: FlowCollector<Any>
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        // Any value that is not an IndexedValue fails here with ClassCastException.
        emitIndexed(value as IndexedValue<Any?>)
    }

    suspend fun emitIndexed(indexed: IndexedValue<Any?>) {
        if (indexed.index > limits.lastIndex) {
            downstream.emit(indexed.value)
            // Recorded only after downstream.emit returns, so if emit throws, a later value with
            // the same index still passes.
            limits.lastIndex = indexed.index
        }
    }
}
