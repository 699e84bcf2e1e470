/*
 * Pairs a task factory with a cache of tasks keyed by id; an entry's value may be null.
 */
package app.core

/** The registry's task store: tasks made by factory, kept by id so each id is made once. */
class AnchorTaskFactory(@JvmField val factory: DefaultTaskFactory) {
    @JvmField
    val tasks = HashMap<String, StartupTask?>()
}
