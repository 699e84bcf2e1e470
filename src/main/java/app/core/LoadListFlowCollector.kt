/*
 * Collects the source behind a shared value flow with a CollectorLambda given a fresh empty list
 * and the observable state. The call suspends for as long as collection runs.
 */
package app.core

import kotlinx.coroutines.CoroutineScope

class LoadListFlowCollector(
    private val flow: SharedValueFlow,
    private val collector: ObservableState<*>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val temp = ArrayList<Any?>()
        // The cast throws ClassCastException if the flow is not a ReadOnlyValueFlow.
        val source = (flow as ReadOnlyValueFlow).source
        val list = CollectorLambda(temp, collector, 2)
        // Collecting never completes
        source.collect(list)
    }
}
