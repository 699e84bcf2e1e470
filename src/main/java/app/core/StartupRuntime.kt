/*
 * Routes each task by its async flag. While anchor ids are set, it holds main-thread tasks in
 * mainQueue instead of posting them. awaitAnchors runs that queue on the thread that called it and
 * polls until both the queue and the anchor set are empty; mainQueue and anchorIds are touched
 * only under lock.
 */
package app.core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Where a graph's tasks run: main-thread tasks through handler, async tasks on executor. While
 * anchor tasks are unfinished the main thread is held in StartupManager.start, so main-thread
 * tasks queue here and that loop runs them.
 */
class StartupRuntime(executor: ExecutorService?) {
    @JvmField
    val handler = Handler(Looper.getMainLooper())

    /**
     * The fallback pool has at least two threads: 8 cores give 8, and 1 core gives 2. Its threads
     * are daemons named Startup Thread #1, #2 and so on.
     */
    @JvmField
    val executor: ExecutorService = executor ?: Executors.newFixedThreadPool(
        Math.max(2, Runtime.getRuntime().availableProcessors()),
        object : ThreadFactory {
            private val count = AtomicInteger(1)
            override fun newThread(r: Runnable) = Thread(r, "Startup Thread #${count.getAndIncrement()}").apply { isDaemon = true }
        }
    )

    @Volatile
    @JvmField
    var debuggable = false

    private val anchorIds: MutableSet<String> = HashSet()

    private val mainQueue = ArrayList<StartupTask>()
    private val lock = Object()

    fun executeTask(task: StartupTask) {
        if (task.async) {
            executor.execute(task)
            return
        }
        synchronized(lock) {
            if (anchorIds.isNotEmpty()) {
                mainQueue.add(task)
                return
            }
        }
        handler.post(task)
    }

    fun setAnchors(ids: Collection<String>) {
        synchronized(lock) {
            anchorIds.clear()
            anchorIds.addAll(ids)
        }
    }

    fun onTaskFinished(task: StartupTask) {
        synchronized(lock) {
            // Any finished task's id is removed, and ids that were never anchors leave the set
            // unchanged.
            anchorIds.remove(task.id)
        }
    }

    /** Runs queued main-thread tasks until every anchor task has finished. */
    fun awaitAnchors() {
        while (true) {
            val next = synchronized(lock) {
                if (mainQueue.isEmpty()) {
                    if (anchorIds.isEmpty()) return
                    null
                } else mainQueue.removeAt(0)
            }
            // With the queue empty but anchors still pending, the loop sleeps 10 ms and checks
            // again.
            if (next != null) next.run() else Thread.sleep(10)
        }
    }
}
