package app.core

class FlowOperator(val upstream: FlowEmitter<Any?>, val transform: suspend (Any?) -> Any?, val mode: Int) :
        FlowEmitter<Any?> {

    override suspend fun emit(value: Any?) {

        when (mode) {
            0 -> {
                
                // Mode 0 requires value to be a SuspendSource; anything else throws
                // ClassCastException.
                val collector = (value as SuspendSource<*, *>).produce(transform)
                upstream.emit(collector)
            }
            else -> {
                
                // The transform result is discarded; the unchanged value is forwarded.
                transform(value)
                upstream.emit(value)
            }
        }
    }
}
