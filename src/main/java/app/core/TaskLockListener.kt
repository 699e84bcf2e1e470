/*
 * Passes the lock to the entry's block each time lockUp runs; the entry's key is not read.
 */
package app.core

/** Hands the engaged lock to the block registered for the task id (TaskRegistry.cache). */
class TaskLockListener(
    private val entry: Map.Entry<String, (TaskLock) -> Unit>,
    private val lock: TaskLock
) : TaskLock.LockListener {
    override fun lockUp() {
        entry.value.invoke(lock)
    }
}
