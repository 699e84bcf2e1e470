/*
 * onLoaded emits true to the source's events, and onRetry emits Unit to the retry bus.
 */
package app.core

class RetryEventForwarder(val sourceState: LoadingStateHolder, val retryEventBus: EventBus) : RetryCallback {

    override fun onLoaded() {
        sourceState.events.emit(true)
    }

    override fun onRetry() {
        retryEventBus.emit(Unit)
    }
}
