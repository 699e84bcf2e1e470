/*
 * Logs a failure record with reason 24 and an operation code for the kind, then answers the
 * listener with the SERVICE_TIMEOUT result.
 */
package app.core

/**
 * Play Billing: answers a query's listener with SERVICE_TIMEOUT when the service took too long.
 * kind 14: product details, 15: SkuDetails, 16: purchases.
 */
class ListenerTimeoutTask(
    private val client: BillingClient,
    private val listener: Any,
    private val kind: Int
) : Runnable {
    override fun run() {
        val timeout = BillingResults.SERVICE_TIMEOUT
        when (kind) {
            14 -> {
                // The product details listener receives an empty list.
                client.eventLogger.logFailure(LogBillingResultBuilder.failure(24, 7, timeout))
                (listener as ProductDetailsResponseListener).onProductDetailsResponse(timeout, ArrayList())
            }
            // The SkuDetails listener receives null rather than an empty list.
            15 -> {
                client.eventLogger.logFailure(LogBillingResultBuilder.failure(24, 8, timeout))
                (listener as SkuDetailsResponseListener).onSkuDetailsResponse(timeout, null)
            }
            else -> {
                // Any kind other than 14 or 15 is handled as a purchases query, whose listener
                // gets an empty list.
                client.eventLogger.logFailure(LogBillingResultBuilder.failure(24, 9, timeout))
                (listener as PurchasesResponseListener).onQueryPurchasesResponse(timeout, RegularImmutableList.EMPTY)
            }
        }
    }
}
