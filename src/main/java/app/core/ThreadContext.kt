/*
 * Installs a coroutine context's ThreadContextElements on the current thread and later restores
 * what they replaced. updateThreadContext returns a state token that must be handed back to
 * restoreThreadContext with the same context. The token is a marker when there are no elements, a
 * ThreadState holding each element's old value when a count is given, or a single element's old
 * value.
 */
package app.core

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

internal val updateState = fun (threadState: ThreadState, element: CoroutineContext.Element): ThreadState {
    if (element is ThreadContextElement<*>) {
        val oldValue = element.updateThreadContext(threadState.context)
        threadState.append(element, oldValue)
    }
    return threadState
}

internal val countAll =
    fun(count: Int, element: CoroutineContext.Element): Int =
        if (element is ThreadContextElement<*>) count + 1 else count

// Finds the first thread context element of the context
internal val findOne =
    fun(found: ThreadContextElement<*>?, element: CoroutineContext.Element): ThreadContextElement<*>? {
        if (found != null) return found
        return element as? ThreadContextElement<*>
    }

@Suppress("UNCHECKED_CAST")
internal fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    // The kind of oldState picks the undo path: the marker means nothing was installed, and any
    // value that is not a ThreadState is the old value of the context's first element.
    if (oldState === NO_THREAD_ELEMENTS) return
    if (oldState is ThreadState) {
        oldState.restore(context)
    } else {
        (context.fold(null, findOne) as ThreadContextElement<Any?>).restoreThreadContext(context, oldState)
    }
}

// Returned by updateThreadContext when the context holds no thread context elements
private val NO_THREAD_ELEMENTS = Symbol("NO_THREAD_ELEMENTS", 4)

internal fun threadContextElements(context: CoroutineContext): Any = context.fold(0, countAll)

internal fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    @Suppress("NAME_SHADOWING")
    val oldState = oldState ?: threadContextElements(context)
    @Suppress("UNCHECKED_CAST")
    return when {
        oldState === 0 -> NO_THREAD_ELEMENTS
        oldState is Int -> context.fold(ThreadState(context, oldState), updateState)
        else -> (oldState as ThreadContextElement<Any?>).updateThreadContext(context)
    }
}
