/*
 * Entry points for compiled code to start coroutines. runBlockingTask blocks the calling thread
 * until the task returns, so calling it from the main thread stalls that thread. launchTask picks
 * its start mode by index into CoroutineStart.entries, where 0 is DEFAULT, and an index outside
 * the entries throws.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object CoroutineUtils {
    /** Runs the task on the calling thread and waits for it. */
    @JvmStatic
    fun <T> runBlockingTask(task: suspend CoroutineScope.() -> T): T = runBlocking(block = task)

    /** The compiled form of `scope.launch(context) { task }`: start 0 is DEFAULT, mask 2 leaves it defaulted. */
    @JvmStatic
    fun launchTask(scope: CoroutineScope, context: CoroutineContext, start: Int, task: suspend CoroutineScope.() -> Unit, mask: Int): Job =
        scope.launch(context, CoroutineStart.entries[start], task)
}
