/*
 * Each call builds a new TrackEvent named event, puts from into it and sends it with track().
 */
package app.core

/** Reports a subscription-product event with the source that asked for it. */
object SubscriptionReporter {
    @JvmStatic
    fun report(event: String, from: String) {
        val trackEvent = TrackEvent()
        trackEvent.eventName = event
        trackEvent.put(from, "from")
        trackEvent.track()
    }
}
