/*
 * Puts the response's status code under http_code; the whole response stays referenced until
 * invoke runs.
 */
package app.core

import okhttp3.Response

/** Adds the HTTP status of the response to a response_headers stage report. */
class ResponseHeadersEnd(private val response: Response) : (TrackEvent) -> Unit {
    override fun invoke(event: TrackEvent) = event.put(response.code, "http_code")
}
