/*
 * Runs StartupManager on small task graphs. The first test puts a TaskLock between a task and its
 * successors, as a cached block does, and checks that nothing behind the lock runs until it is
 * unlocked. The second checks that start blocks until the anchor tasks are done. Ordering is read
 * from the shared ran list, which is filled as the tasks execute.
 */
package app.core

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StartupGraphTest {
    /**
     * Synchronized because async tasks add to it from executor threads.
     */
    private val ran: MutableList<String> = Collections.synchronizedList(ArrayList())

    private fun task(id: String, async: Boolean = false) = object : StartupTask(id, async) {
        override fun execute(name: String) {
            ran.add(name)
        }
    }

    private fun link(before: StartupTask, after: StartupTask) {
        // Both sides are set, because the graph keeps each edge on both tasks.
        before.behindTasks.add(after)
        after.dependTasks.add(before)
    }

    /**
     * Work posted to the main looper runs only when the looper is idled. So the loop idles it
     * every 5 ms until the condition holds, and fails after 5 seconds.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out, ran $ran" }
            Thread.sleep(5)
        }
    }

    @Test
    fun runsEveryTaskAfterItsDependenciesAndHoldsSuccessorsAtTheLock() {
        val a = task("a")
        val b = task("b")
        val c = task("c", async = true)
        val d = task("d")
        val e = task("e", async = true)
        link(a, b); link(a, c); link(b, d); link(c, d)
        val manager = StartupManager(null)
        // As AIChatApplication does for a cached block: a -> {b, c} becomes a -> lock -> {b, c}.
        val lock = TaskLock(manager.runtime.handler)
        val lockTask = LockableTask(a, lock)
        // Each successor of a is moved behind the lock task, so b and c now depend on lockTask
        // instead of on a.
        a.behindTasks.forEach { next ->
            next.dependTasks.remove(a)
            lockTask.behindTasks.add(next)
            next.dependTasks.add(lockTask)
        }
        a.behindTasks.clear()
        lockTask.dependTasks.add(a)
        a.behindTasks.add(lockTask)
        manager.lockMap[a.id] = lock
        var lockedUp: TaskLock? = null
        // The block only records the lock it gets and leaves it locked until the test unlocks it.
        val blocks = linkedMapOf<String, (TaskLock) -> Unit>("a" to { lockedUp = it })
        lock.lockListener = TaskLockListener(blocks.entries.first(), lock)
        var released = false
        lock.releaseListeners.add(object : TaskLock.ReleaseListener {
            override fun release() { released = true }
        })
        val root = StartupRootTask()
        listOf(a, e).forEach { link(root, it) }

        manager.start(root)
        idleUntil { lockedUp != null && "e" in ran }
        // A short wait lets anything that was wrongly released run before the check.
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("a", "e"), ran.sorted())
        assertTrue(lock.isLocked)

        lockedUp!!.unlock()
        idleUntil { "d" in ran }
        assertTrue(released)
        assertEquals(setOf("a", "b", "c", "d", "e"), ran.toSet())
        assertEquals(5, ran.size)
        assertTrue(ran.indexOf("a") < ran.indexOf("b") && ran.indexOf("a") < ran.indexOf("c"))
        assertTrue(ran.indexOf("b") < ran.indexOf("d") && ran.indexOf("c") < ran.indexOf("d"))
    }

    @Test
    fun startReturnsOnlyAfterTheAnchorTasksFinished() {
        val a = task("a")
        val b = task("b", async = true)
        val c = task("c")
        link(a, b); link(b, c)
        val manager = StartupManager(null)
        // An id that has no task must not keep start waiting.
        manager.anchorIds.add("b")
        manager.anchorIds.add("missing")

        manager.start(a)
        // a runs on the waiting main thread, b on the executor; c is posted once b is done.
        assertEquals(listOf("a", "b"), ran.toList())
        idleUntil { "c" in ran }
        assertEquals(listOf("a", "b", "c"), ran.toList())
    }
}
