/*
 * Adapts TLS setup to Android. Protocol configuration and selection for a socket go to the first
 * entry in providers whose matchesSocket accepts it. Certificate cleaning uses
 * X509TrustManagerExtensions when the trust manager is accepted. Cleartext checks defer to the
 * platform network security policy.
 */
package app.core

import android.net.http.X509TrustManagerExtensions
import android.os.Build
import android.security.NetworkSecurityPolicy
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager

/**
 * Android platform for TLS connection customization.
 *
 * Hands protocol configuration and selection to the first supported socket handler
 * that matches the socket.
 *
 * @property isSdk29Supported True when [PlatformChecks.isAvailable] holds and the device
 * runs API 29 or higher
 */
class AndroidTlsPlatform : TlsPlatform() {

    /**
     * The order sets lookup priority: the modern handler first when it is supported, then the
     * provider-based platforms. Null placeholders and unsupported entries are dropped, so the list
     * can end up empty.
     */
    val providers: List<SocketPlatform> = buildList {
        add(
            if (ModernSocketHandler.isSupported()) {
                ModernSocketHandler()
            } else {
                null
            },
        )
        add(ProviderSocketPlatform(Providers.defaultFactory))
        add(ProviderSocketPlatform(Jdk9Provider.factory()))
        add(ProviderSocketPlatform(Jdk8Provider.factory()))
    }.filterNotNull()
        .filter { it.isSupported() }

    public override fun buildCertificateCleaner(trustManager: X509TrustManager): CertificateCleaner {
        // A trust manager that the extensions constructor rejects with IllegalArgumentException
        // falls back to the superclass cleaner.
        val x509TrustManagerExtensions = try {
            X509TrustManagerExtensions(trustManager)
        } catch (_: IllegalArgumentException) {
            null
        }

        return if (x509TrustManagerExtensions != null) {
            AndroidCertificateCleaner(
                trustManager,
                x509TrustManagerExtensions,
            )
        } else {
            super.buildCertificateCleaner(trustManager)
        }
    }

    public override fun configureProtocols(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<*>,
    ) {
        // With no matching provider, including when the list is empty, the socket is left
        // unconfigured and selectProtocol returns null.
        providers.firstOrNull { provider -> provider.matchesSocket(sslSocket) }
            ?.configureTls(sslSocket, hostname, protocols)
    }

    public override fun selectProtocol(sslSocket: SSLSocket): String? {
        return providers.firstOrNull { provider -> provider.matchesSocket(sslSocket) }
            ?.selectedProtocol(sslSocket)
    }

    public override fun isCleartextPermitted(hostname: String): Boolean =
        NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)

    companion object {
        val isSdk29Supported: Boolean =
            PlatformChecks.isAvailable() && Build.VERSION.SDK_INT >= 29
    }
}
