/*
 * Indexes CA certificates by subject name so that the issuer of a given certificate can be found
 * and checked against its signature.
 */
package app.core

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal
import okhttp3.internal.tls.TrustRootIndex

class CaCertificateIndex(
    vararg caCerts: X509Certificate,
) : TrustRootIndex {
    /**
     * Certificates with the same subject share one set, so a lookup may try several candidates;
     * equal duplicates collapse into one.
     */
    val issuersByPrincipal = mutableMapOf<X500Principal, MutableSet<X509Certificate>>().apply {
        for (certificate in caCerts) {
            this.getOrPut(certificate.subjectX500Principal, ::mutableSetOf)
                .add(certificate)
        }
    }

    /**
     * Returns the first candidate whose public key verifies the signature. Any exception from
     * verify counts as a mismatch, and an unknown issuer name gives null.
     */
    override fun findByIssuerAndSignature(cert: X509Certificate): X509Certificate? {
        return issuersByPrincipal[cert.issuerX500Principal]
            ?.firstOrNull { issuer ->
                try {
                    cert.verify(issuer.publicKey)
                    true
                } catch (e: Exception) {
                    false
                }
            }
    }

    override fun equals(other: Any?): Boolean =
        other === this || (other is CaCertificateIndex && other.issuersByPrincipal == issuersByPrincipal)

    override fun hashCode(): Int = issuersByPrincipal.hashCode()
}
