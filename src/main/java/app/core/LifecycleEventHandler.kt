/*
 * Merges three lifecycle observers into one class: kind picks the body, and first and second hold
 * that body's two objects, cast again on each event. Kind 0 detaches a wrapper on destroy. Kind 1
 * pauses or resumes a dispatch queue against a minimum state and tears down on destroy. Other
 * kinds mark a back-stack entry complete.
 */
package app.core

import androidx.fragment.app.FragmentManager

// kind selects which of the merged observer bodies runs
class LifecycleEventHandler(val kind: Int, val first: Any?, val second: Any?) :
    StateChangeObserver {
    override fun onStateChanged(source: LifecycleHolder, event: LifecycleEvent) {
        when (kind) {
            0 -> {
                // Removes observerWrapper from the registry only on ON_DESTROY; every other event
                // is ignored.
                val viewLifecycleRegistry = first as ViewLifecycleRegistry
                val observerWrapper = second as ObserverWrapper
                if (event == LifecycleEvent.ON_DESTROY) {
                    viewLifecycleRegistry.remove(observerWrapper)
                }
            }

            1 -> {
                val lifecycleBinding = first as LifecycleBinding
                val parentJob = second as ParentJob
                // On DESTROYED the parent job is cancelled before the binding is unbound, and the
                // queue is left untouched.
                if (source.lifecycle.getCurrentState() == LifecycleState.DESTROYED) {
                    parentJob.cancel(null)
                    lifecycleBinding.unbind()
                } else {
                    // A negative comparison means the current state ranks below minState, so the
                    // queue pauses. The first change that reaches minState while paused clears
                    // paused and dispatches once. Resuming a finished queue fails the check with
                    // IllegalStateException.
                    val compareMinState = source.lifecycle.getCurrentState().compareTo(lifecycleBinding.minState)
                    val dispatchQueue = lifecycleBinding.dispatchQueue
                    if (compareMinState < 0) {
                        dispatchQueue.paused = true
                    } else if (dispatchQueue.paused) {
                        check(!dispatchQueue.finished) { "Cannot resume a finished dispatcher" }
                        dispatchQueue.paused = false
                        dispatchQueue.dispatch()
                    }
                }
            }

            else -> {
                val fragment = first as StateHolder
                val entry = second as BackStackEntry
                // An entry still on the back stack is completed when it resumes, and one already
                // removed is completed when it is destroyed. An entry destroyed while still on the
                // stack is not marked.
                if (event == LifecycleEvent.ON_RESUME && (fragment.state().backStack.value as List<*>).contains(entry)) {
                    if (FragmentManager.isLoggingEnabled(2)) {
                        entry.toString()
                        source.toString()
                    }
                    fragment.state().markComplete(entry)
                }
                if (event == LifecycleEvent.ON_DESTROY && !(fragment.state().backStack.value as List<*>).contains(entry)) {
                    if (FragmentManager.isLoggingEnabled(2)) {
                        entry.toString()
                        source.toString()
                    }
                    fragment.state().markComplete(entry)
                }
            }
        }
    }
}
