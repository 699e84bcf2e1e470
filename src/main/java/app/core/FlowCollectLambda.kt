/*
 * Runs a flow's collection as a resumable suspending block. create binds the SendScope argument to
 * a fresh instance, and invoke starts that instance. invokeSuspend uses label as a two-state
 * machine: at 0 it collects the flow into a ForwardingCollector, and at 1 it finishes.
 */
package app.core

class FlowCollectLambda(
    @JvmField val flow: FlowSource,
    completion: ContinuationHandle?
) : SuspendingLambda(2, completion), Function2<Any?, Any?, Any?> {
    @JvmField
    var label = 0

    @JvmField
    var value: Any? = null

    override fun create(
        value: Any?,
        completion: ContinuationHandle?
    ): ContinuationHandle {
        val lambda = FlowCollectLambda(flow, completion)
        lambda.value = value
        return lambda
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as SendScope?, p2 as ContinuationHandle?) as FlowCollectLambda).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val coroutineSuspended = SuspendMarker.COROUTINE_SUSPENDED

        when (label) {
            0 -> {
                ResultSupport.throwOnFailure(result)
                val scope = value as SendScope?
                val collector = ForwardingCollector(scope, 1)
                // label becomes 1 before collect, so a suspended collection resumes into the
                // state-1 branch, which only rethrows a failed result and returns Unit.
                label = 1
                if (flow.collect(collector, this) == coroutineSuspended) {
                    return coroutineSuspended
                }
            }
            1 -> {
                ResultSupport.throwOnFailure(result)
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }
}
