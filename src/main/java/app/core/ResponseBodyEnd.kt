/*
 * Puts byteCount under byte_count on each event that invoke receives.
 */
package app.core

/** Adds the body size to a response_body stage report. */
class ResponseBodyEnd(private val byteCount: Long) : (TrackEvent) -> Unit {
    override fun invoke(event: TrackEvent) = event.put(byteCount, "byte_count")
}
