/*
 * The waiter's id is the waited task's id plus _waiter.
 */
package app.core

/**
 * Stands between a task and its successors: it runs on the executor after the task and waits
 * there until its lock is released, so the successors start only then.
 */
class LockableTask(wait: StartupTask, @JvmField val lock: TaskLock) : StartupTask(wait.id + "_waiter", true) {
    /**
     * Blocks the executor thread inside lock.lock() until the lock is released.
     */
    override fun execute(name: String) {
        lock.lock()
    }
}
