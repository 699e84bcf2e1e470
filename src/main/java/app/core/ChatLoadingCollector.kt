package app.core

import kotlinx.coroutines.flow.FlowCollector

class ChatLoadingCollector(private val collector: FlowCollector<Any?>) {
    suspend fun emitLoadingState() {
        // No refresh action is available at this point, so this always emits false.
        val action: RefreshAction? = null
        val showDots = action == RefreshAction.LAUNCH_INITIAL_REFRESH
        collector.emit(showDots)
    }
}
