/*
 * start collects every task reachable through behindTasks and gives each the shared runtime. It
 * keeps only the anchors that belong to that graph, starts the head task alone, and then blocks
 * the caller until those anchors have finished.
 */
package app.core

import android.util.Log
import java.util.concurrent.ExecutorService

/**
 * Runs a startup graph from its head task. Tasks named in anchorIds must finish before start
 * returns; the locks in lockMap are kept by the id of the task they follow.
 */
class StartupManager(executor: ExecutorService?) {
    @JvmField
    var debuggable = false

    @JvmField
    val anchorIds: MutableSet<String> = HashSet()

    @JvmField
    val runtime = StartupRuntime(executor)

    @JvmField
    val lockMap = HashMap<String, TaskLock>()

    @Synchronized
    fun start(task: StartupTask) {
        runtime.debuggable = debuggable
        val graph = LinkedHashSet<StartupTask>()
        collect(task, graph)
        // Anchors not in this graph would never finish, so only those present are waited for.
        val anchors = graph.map { it.id }.filter { it in anchorIds }
        runtime.setAnchors(anchors)
        // anchorIds is emptied after each start, so anchors must be added again before the next
        // start.
        anchorIds.clear()
        if (debuggable) {
            Log.d("StartupManager", "start ${task.id}, ${graph.size} tasks, anchors $anchors")
        }
        task.start()
        runtime.awaitAnchors()
    }

    private fun collect(task: StartupTask, graph: MutableSet<StartupTask>) {
        // add returns false for a task already seen, so shared or cyclic links are walked only
        // once.
        if (!graph.add(task)) return
        task.runtime = runtime
        task.behindTasks.forEach { collect(it, graph) }
    }
}
