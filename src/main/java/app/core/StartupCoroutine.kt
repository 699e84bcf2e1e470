package app.core

import android.app.Application
import kotlinx.coroutines.CoroutineScope

/**
 * A two-argument suspend lambda for the Application that does no work. The first run moves label
 * to 1 and returns Unit at once. A resume at label 1 only rethrows a failure, and any other label
 * throws IllegalStateException.
 */
class StartupCoroutine(
    @JvmField val owner: Application,
    completion: CoroutineContinuation?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    @JvmField
    var label = 0

    override fun create(value: Any?, completion: CoroutineContinuation?): CoroutineContinuation {
        return StartupCoroutine(owner, completion)
    }

    override fun invoke(scope: Any?, completion: Any?): Any? {
        // Each invoke builds a fresh instance through create, so the run always starts at label 0.
        return (create(scope as CoroutineScope, completion as CoroutineContinuation) as StartupCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val state = label
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            CommonUtils.throwOnFailure(result)
        } else {
            CommonUtils.throwOnFailure(result)
            label = 1
        }
        return Unit
    }
}
