/*
 * A task passes through its runtime on start, and run then executes it, marks it finished and
 * tells the runtime. Last, run reports to each behind task, which starts once all of its own
 * dependTasks have reported.
 */
package app.core

import android.util.Log

/**
 * One node of the startup graph. It runs after every task in dependTasks finished (on the main
 * thread, or on the manager's executor when async), then starts those of behindTasks whose
 * dependencies are all done.
 */
abstract class StartupTask(@JvmField val id: String, @JvmField val async: Boolean = false) : Runnable {
    @JvmField
    val dependTasks: MutableSet<StartupTask> = LinkedHashSet()

    @JvmField
    val behindTasks: MutableList<StartupTask> = ArrayList()

    private val finishedDepends = HashSet<StartupTask>()

    @Volatile
    var runtime: StartupRuntime? = null

    @Volatile
    var finished = false
        private set

    abstract fun execute(name: String)

    /** Hands the task to the runtime: the executor for async tasks, else the main thread. */
    fun start() {
        // runtime is set by StartupManager's collect step, so a task that cannot be reached from
        // the started head throws here.
        runtime!!.executeTask(this)
    }

    override fun run() {
        val started = System.currentTimeMillis()
        execute(id)
        finished = true
        if (runtime?.debuggable == true) {
            Log.d("StartupTask", "task($id) on ${Thread.currentThread().name} took ${System.currentTimeMillis() - started} ms")
        }
        runtime?.onTaskFinished(this)
        // Iterating over a copy means changes to behindTasks during the reports do not break the
        // loop.
        for (behind in ArrayList(behindTasks)) {
            behind.dependTaskFinished(this)
        }
    }

    /** Starts this task once the last of its dependTasks has finished. */
    fun dependTaskFinished(depend: StartupTask) {
        val ready = synchronized(this) {
            // A repeated report from the same task makes add return false, so it starts nothing.
            // For example, with dependTasks A and B, A's report does nothing and B's report starts
            // the task.
            finishedDepends.add(depend) && finishedDepends.containsAll(dependTasks)
        }
        if (ready) start()
    }
}
