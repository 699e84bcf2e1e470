/*
 * Runs block only after the owner's guard admits the current coroutine's job, and releases the
 * guard for that job whether block returns or throws. A refused acquire returns without running
 * block.
 */
package app.core

import kotlinx.coroutines.CoroutineScope

class GuardedBlockContinuation(private val owner: GuardedExecutor, private val retries: Int, private val block: suspend () -> Unit) {

    suspend fun run(scope: CoroutineScope) {
        val job = scope.getCoroutineContext()[JobContextKey.INSTANCE] as CoroutineJob?
            ?: throw IllegalStateException("Internal error. coroutineScope should've created a job.")
        val guard = owner.guard
        if (!guard.acquire(retries, job)) {
            return
        }
        try {
            block()
        } catch (e: Throwable) {
            guard.release(job)
            throw e
        }
        guard.release(job)
    }
}
