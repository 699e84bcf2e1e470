/*
 * Forwards values to upstream. In mode 0 it emits what produce(transform) returns for the value.
 * In any other mode it runs transform, discards the result and emits the original value.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

class FlowOperator(val upstream: FlowCollector<Any?>, val transform: suspend (Any?) -> Any?, val mode: Int) :
        FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {

        when (mode) {
            0 -> {
                
                val collector = (value as SuspendSource<*, *>).produce(transform)
                upstream.emit(collector)
            }
            else -> {
                
                transform(value)
                upstream.emit(value)
            }
        }
    }
}
