/*
 * Wraps a two-argument block as a resumable suspending lambda. create stores the ScopeHandle
 * receiver on a fresh instance, and invoke runs it. invokeSuspend calls the block with that
 * receiver and itself as the continuation.
 */
package app.core

class WrappedSuspendLambda(
    @JvmField val block: Function2<Any?, Any?, Any?>,
    completion: ContinuationHandle?
) : SuspendingLambda(2, completion), Function2<Any?, Any?, Any?> {
    @JvmField
    var label = 0

    @JvmField
    var receiver: Any? = null

    override fun create(
        value: Any?,
        completion: ContinuationHandle?
    ): ContinuationHandle {
        val wrapped = WrappedSuspendLambda(block, completion)
        wrapped.receiver = value
        return wrapped
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (create(p1 as ScopeHandle?, p2 as ContinuationHandle?) as WrappedSuspendLambda).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val coroutineSuspended = SuspendMarker.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                ResultSupport.throwOnFailure(result)
                val scope = receiver as ScopeHandle?

                label = 1
                // label is already 1 here, so if the block suspends, resumption lands in the
                // state-1 branch, which rethrows a failure and returns Unit; any other label
                // throws.
                if (block.invoke(scope, this) == coroutineSuspended) {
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
