/*
 * Runs a coroutine body that builds a flow from `source` through a `FlowProducer` created with 6,
 * and collects it with a `FlowCollector3` that receives the scope, monitor, observer, store and
 * config. `invokeSuspend` is a two-state machine driven by `label`. `scope` is released once
 * collection ends, whether it completes, fails on first entry, or fails on resume.
 */
package app.core

class CollectFlowSuspendLambda(
    @JvmField val scope: Scope,
    @JvmField val source: FlowSource2,
    @JvmField val config: ConfigProvider,
    @JvmField val store: StoreProvider,
    @JvmField val monitor: Monitor,
    @JvmField val observer: Observer,
    completion: Continuation2?,
) : tt7(
    2,
    completion,
),
    Function2<f71, Continuation2, Any?> {

    /**
     * Holds 0 before the first run and 1 while waiting for `collect` to resume; any other value
     * makes `invokeSuspend` throw.
     */
    @JvmField
    var label = 0

    /**
     * Copies every captured field into a fresh instance with `label` 0; `value` is ignored.
     */
    override fun create(value: Any?, completion: Continuation2): Continuation2 = CollectFlowSuspendLambda(
        scope,
        source,
        config,
        store,
        monitor,
        observer,
        completion,
    )

    override fun invoke(coroutineScope: f71, completion: Continuation2): Any? =
        (create(coroutineScope, completion) as CollectFlowSuspendLambda).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        val coroutineSuspended = g71.COROUTINE_SUSPENDED
        // This is the resume path after `collect` suspended. `result` carries its outcome, and a
        // failure is rethrown only after the scope is released.
        if (label == 1) {
            try {
                AppUtils.rethrowIfFailed(result)
            } catch (e1: Throwable) {
                ScopeUtils.release(scope)
                throw e1
            }
            ScopeUtils.release(scope)
            return Unit
        }
        if (label != 0) {
            throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        AppUtils.rethrowIfFailed(result)
        try {
            val flow = ComposeChangedFlags.createFlow(
                FlowProducer(
                    source,
                    6,
                ),
            )
            val collector =
                FlowCollector3(scope, monitor, observer, store, config)
            // Set before `collect` so that a later resume enters the `label == 1` branch rather
            // than starting over.
            label = 1
            if (flow.collect(collector, this) == coroutineSuspended) {
                return coroutineSuspended
            }
        } catch (e1: Throwable) {
            ScopeUtils.release(scope)
            throw e1
        }
        // Released on completion or failure, not while suspended.
        ScopeUtils.release(scope)
        return Unit
    }
}
