/*
 * Ties a dispatch queue to a lifecycle: an already destroyed lifecycle cancels the parent job and
 * unbinds at once, otherwise the observer is registered. Unbinding removes the observer, marks the
 * queue finished and drains it.
 */
package app.core

class LifecycleBinding(val lifecycle: AppLifecycle, val minState: LifecycleState, val dispatchQueue: DispatchQueue, parentJob: CoroutineJob) {

    val lifecycleObserver: StateObserver = StateObserver(1, this, parentJob)

    init {
        if (lifecycle.getCurrentState() == LifecycleState.DESTROYED) {
            parentJob.cancel(null)
            unbind()
        } else {
            lifecycle.addObserver(lifecycleObserver)
        }
    }

    fun unbind() {
        lifecycle.removeObserver(lifecycleObserver)
        dispatchQueue.finished = true
        dispatchQueue.drainQueue()
    }
}
