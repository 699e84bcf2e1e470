/*
 * Stores the exception's simple class name under error_type and its message, which may be null,
 * under error.
 */
package app.core

/** Adds the failure to a failed stage report. */
class ReportFailureEnd(private val error: Exception) : (TrackEvent) -> Unit {
    override fun invoke(event: TrackEvent) {
        event.put(error.javaClass.simpleName, "error_type")
        event.put(error.message, "error")
    }
}
