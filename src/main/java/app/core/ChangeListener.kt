/*
 * Delivers a set of changes to one of two targets chosen by kind. Kind 0 records them on a
 * ChangeProcessor and resumes its pending continuation. Kind 1 passes them to a ChangeSubscriber.
 * Through invoke, any other kind calls the target as a one-argument function with only the first
 * argument.
 */
package app.core

class ChangeListener(
    val kind: Int,
    val target: Any
) : LambdaBase(2), kotlin.jvm.functions.Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> run { onChanged(p1 as Set<*>, p2 as ChangeSnapshot) }
            1 -> run { onChanged(p1 as Set<*>, p2 as ChangeSnapshot) }
            else -> run { (target as Function1<Any?, Any?>).invoke(p1); Unit }
        }
    }

    fun onChanged(changed: Set<*>, snapshot: ChangeSnapshot) {
        when (kind) {
            0 -> {
                val processor = target as ChangeProcessor
                // The continuation is fetched under stateLock but resumed after the lock is
                // released, so resumed code never runs inside it.
                val continuation = synchronized(processor.stateLock) {
                    // Below Idle the changes are dropped: nothing is recorded and nothing is
                    // resumed.
                    if ((processor.state.value as SchedulerState) >= SchedulerState.Idle) {
                        processor.pendingChanges.addAll(changed)
                        processor.pendingContinuation()
                    } else {
                        null
                    }
                }
                continuation?.resumeWith(Result.success(Unit))
            }
            else -> {
                (target as ChangeSubscriber).handleChanges(changed)
            }
        }
    }

}
