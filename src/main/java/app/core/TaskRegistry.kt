/*
 * Holds a shared AnchorTaskFactory and hands out one StartupTask per id, created by its factory on
 * the first request and cached in its tasks map.
 */
package app.core

object TaskRegistry {
    @JvmField
    var registry: AnchorTaskFactory? = null
    @JvmField
    val pending: ArrayList<String> = ArrayList<String>()
    @JvmField
    val cache = LinkedHashMap<String, (TaskLock) -> Unit>()
    @JvmField
    val finalListeners = LinkedHashSet<Any?>()
    @JvmField
    var names : Array<String>? = null
    @JvmStatic
    fun getTask(taskId: String): StartupTask? {
        var task: StartupTask? = null
        // With no registry set, getTask returns null.
        registry?.let { registry ->
            synchronized(registry) {
                task = registry.tasks[taskId]
                // A null from the factory is not kept as a task, so the next call for that id
                // calls create again.
                if (task == null) {
                    task = registry.factory.create(taskId)
                    registry.tasks[taskId] = task
                }
            }
        }
        return task
    }
}
