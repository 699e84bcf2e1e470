package app.core

import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns

/**
 * Resolver that hardcodes dns.google -> 8.8.8.8/8.8.4.4
 *
 * Behaviour:
 * - For "dns.google": returns hardcoded 8.8.8.8 and 8.8.4.4
 * - For all other hostnames: falls through to the system resolver
 * - Wraps a NullPointerException from the system resolver in UnknownHostException with cause chain
 */
class GoogleDnsResolver(val config: DnsOverHttpsResolver) : Dns {

    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String): List<InetAddress> {
        // Fast path: hardcoded dns.google IPs
        val result = ArrayList<InetAddress>()
        // Only an exact, case-sensitive match takes this path. The two IP literals are parsed
        // without a network lookup.
        if (hostname == "dns.google") {
            val primary = InetAddress.getByName("8.8.8.8")
            val secondary = InetAddress.getByName("8.8.4.4")
            result.add(primary)
            result.add(secondary)
            return result
        }

        // Fallback: system DNS
        try {
            // Other lookup failures raise UnknownHostException directly and are not caught here.
            val addresses = InetAddress.getAllByName(hostname)
            // Convert Array<InetAddress> -> List<InetAddress>
            return addresses.toList()
        } catch (npe: NullPointerException) {
            val ex = UnknownHostException("${hostname}Broken system behaviour for dns lookup of ")
            // The original NullPointerException is kept as the cause, so callers catching only
            // UnknownHostException still see it.
            ex.initCause(npe)
            throw ex
        }
    }
}
