/*
 * TaskBatch that also carries a key; index and tasks go straight to TaskBatch.
 */
package app.core

class KeyedTaskGroup(
	val key: Any, index: Int,
	tasks: ArrayList<Any?>) : TaskBatch(index, tasks)
