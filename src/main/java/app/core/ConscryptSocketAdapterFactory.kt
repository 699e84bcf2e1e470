/*
 * Supplies socket adapters for Conscrypt-backed SSL sockets, handing out a new
 * ConscryptSocketAdapter for each socket it accepts.
 */
package app.core

import javax.net.ssl.SSLSocket

import org.conscrypt.Conscrypt

class ConscryptSocketAdapterFactory : SocketAdapterFactory {

    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        val supported = ConscryptProvider.supported
        // Both the support check and Conscrypt.isConscrypt must pass for the socket to match.
        return ConscryptSupport.isSupported() && Conscrypt.isConscrypt(sslSocket)
    }

    override fun create(sslSocket: SSLSocket): SocketAdapter {
        return ConscryptSocketAdapter()
    }
}
