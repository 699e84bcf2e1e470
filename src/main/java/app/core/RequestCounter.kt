/*
 * Keeps an atomic count of pending server requests and a StateFlow telling whether any remain;
 * flow is mutableFlow seen read-only.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.concurrent.atomic.AtomicInteger

/** Counts the server requests in flight; flow is true while any is pending. */
class RequestCounter {
    val count = AtomicInteger(0)
    val mutableFlow = MutableStateFlow(false)
    val flow: StateFlow<Boolean> = mutableFlow

    /** One request has ended: the flow turns false when none is left. */
    fun onRequestEnded() {
        val left = count.decrementAndGet()
        logDebug("RequestCounter", "Pending Server Requests: $left")
        // Using <= 0 keeps the flow false even when ends outnumber starts and the count drops
        // below zero.
        if (left <= 0) mutableFlow.value = false
    }
}
