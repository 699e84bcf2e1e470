/*
 * Runs a CollectTask over the stored flow inside ScopeRunner.runScoped, as a two-argument suspend
 * lambda. create keeps the first argument in value, and invokeSuspend casts it to LabsMetaBound
 * when it starts at label 0.
 */
package app.core

class CollectFlowCoroutine(
    @JvmField val flow: SourceFlow,
    completion: CoroutineContinuation?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    @JvmField
    var label = 0

    @JvmField
    var value: Any? = null

    override fun create(value: Any?, completion: CoroutineContinuation?): CoroutineContinuation {
        val coroutine = CollectFlowCoroutine(flow, completion)
        // invoke passes the receiver through create, so value is set before invokeSuspend reads
        // it.
        coroutine.value = value
        return coroutine
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as LabsMetaBound, p2 as CoroutineContinuation) as CollectFlowCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = SuspendState.COROUTINE_SUSPENDED
        val state = label
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // State 1 means runScoped suspended earlier; resuming only rethrows a failure and
            // finishes with Unit.
            CommonUtils.throwOnFailure(result)
        } else {
            CommonUtils.throwOnFailure(result)
            val entered = value as LabsMetaBound
            label = 1
            val outcome = ScopeRunner.runScoped(CollectTask(entered, flow, null), this)
            // Any result other than the suspension sentinel counts as finished, so only the
            // sentinel makes this call return suspended.
            if ((if (outcome !== suspended) Unit else outcome) === suspended) {
                return suspended
            }
        }
        return Unit
    }
}
