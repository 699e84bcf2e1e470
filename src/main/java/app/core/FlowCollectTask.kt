/*
 * Casts source to StateSourceImpl and collects its flow with an ObserverCollector wrapping
 * observer.
 */
package app.core

class FlowCollectTask(val source: StateSource, val observer: StateObserver) {
     suspend fun run() {
        val flow = (source as StateSourceImpl).flow
        flow.collectWith(ObserverCollector(observer, 1))
     }


}
