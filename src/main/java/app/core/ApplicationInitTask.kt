/*
 * Wraps application startup as a suspend function of a scope and hands the actual work to
 * StartupCoroutine.
 */
package app.core

import android.app.Application
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

/**
 * The application's blocking init step, run by CoroutineUtils.runBlockingTask: it runs the
 * compiled suspend lambda StartupCoroutine in the caller's coroutine.
 */
class ApplicationInitTask(
    private val host: Application,
    completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * The caller's continuation goes straight to StartupCoroutine. Whether that returns a result
     * or suspends, the outcome becomes this call's own, with no extra dispatch.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
            StartupCoroutine(host, null).invoke(scope, continuation)
        }
    }
}
