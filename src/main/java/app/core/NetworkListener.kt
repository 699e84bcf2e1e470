/*
 * Logs each network change under the BillingRepository tag; the repository is held but never used.
 */
package app.core

/** A BillingRepository's network listener: notes when the network comes and goes. */
class NetworkListener(@Suppress("unused") private val repository: BillingRepository) {
    fun onNetworkChanged(available: Boolean) {
        logDebug("BillingRepository", "网络变化: $available")
    }
}
