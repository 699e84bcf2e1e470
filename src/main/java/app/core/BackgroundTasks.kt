/*
 * Launches fire-and-forget work on a process-wide IO scope. Its SupervisorJob keeps one task's
 * failure from cancelling the others.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object BackgroundTasks {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @JvmStatic
    fun launch(task: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = task)
}
