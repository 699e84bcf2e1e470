/*
 * Wraps a FlowCollector2 as a suspending callable that runs its execute method.
 */
package app.core

class SuspendingAction(val flow: FlowCollector2) {
    suspend operator fun invoke(scope: CoroutineScope) {
        flow.execute()
    }
}
