/*
 * Runs a suspend lambda's body one step per resumeWith. invokeSuspend gets the unwrapped success
 * value or the failed Result itself, and its return value or thrown exception is passed to
 * completion. The context comes from completion, or is empty when there is none.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Base of the compiled suspend lambdas (the stdlib's SuspendLambda is internal to it): a
 * continuation whose invokeSuspend holds the body, resumed with the last suspension's result
 * (a failed Result is passed boxed, for CommonUtils.throwOnFailure).
 */
abstract class SuspendLambda(@JvmField val arity: Int, @JvmField val completion: CoroutineContinuation?) : CoroutineContinuation {
    override val context: CoroutineContext
        get() = completion?.context ?: EmptyCoroutineContext

    abstract fun create(value: Any?, completion: CoroutineContinuation?): CoroutineContinuation

    abstract fun invokeSuspend(result: Any?): Any?

    override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            val value = invokeSuspend(if (result.isSuccess) result.getOrNull() else result)
            // Completion is resumed only once the body finishes without suspending.
            if (value === COROUTINE_SUSPENDED) return
            Result.success(value)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        completion?.resumeWith(outcome)
    }
}
