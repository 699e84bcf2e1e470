/*
 * Called with each TrackEvent; puts the constructor's domain under the domain_name key.
 */
package app.core

/** Adds the resolved domain to a dns stage report. */
class DnsEnd(private val domainName: String) : (TrackEvent) -> Unit {
    override fun invoke(event: TrackEvent) = event.put(domainName, "domain_name")
}
