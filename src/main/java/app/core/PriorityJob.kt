/*
 * Immutable holder pairing a job with its priority; it has no behaviour.
 */
package app.core

class PriorityJob(
    val priority: JobPriority,
    val job: ParentJob
)
