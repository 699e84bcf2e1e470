/*
 * Builds each fixed BillingResult once, when the object is initialised, and shares it after that.
 * Several results share code -2 or code 5 and differ only in their debug message, so checking the
 * code alone cannot tell them apart.
 */
package app.core

/** Play Billing: the fixed results the client reports without asking the service. */
object BillingResults {
    private fun result(code: Int, message: String): BillingResult {
        val builder = BillingResult.newBuilder()
        builder.responseCode = code
        builder.debugMessage = message
        return builder.build()
    }

    /**
     * The only result here with an empty debug message.
     */
    @JvmField val OK = result(0, "")
    @JvmField val SERVICE_DISCONNECTED = result(-1, "Service connection is disconnected.")
    @JvmField val SERVICE_TIMEOUT = result(-3, "Timeout communicating with service.")
    @JvmField val SUBSCRIPTIONS_NOT_SUPPORTED = result(-2, "Client does not support subscriptions.")
    @JvmField val SUBSCRIPTION_UPDATE_NOT_SUPPORTED = result(-2, "Client does not support subscription update.")
    @JvmField val MULTI_ITEM_NOT_SUPPORTED = result(-2, "Client does not support multi-item purchases.")
    @JvmField val PRODUCT_DETAILS_NOT_SUPPORTED = result(-2, "Client does not support ProductDetails.")
    @JvmField val OFFER_TOKEN_NOT_SUPPORTED = result(-2, "Client does not support offer_id_token.")
    @JvmField val EMPTY_SKU_TYPE = result(5, "SKU type can't be empty.")
    @JvmField val EMPTY_SKU_LIST = result(5, "SKU list can't be empty.")
    @JvmField val EMPTY_PRODUCT_TYPE = result(5, "Product type can't be empty.")
    /**
     * Shares code 5 with the empty-argument results above it.
     */
    @JvmField val CLIENT_CONNECTING = result(5, "Client is already in the process of connecting to billing service.")
    /**
     * Reported by setup when the service accepts no in-app version between 3 and 17.
     */
    @JvmField val BILLING_UNAVAILABLE = result(3, "Billing service unavailable on device.")
    /**
     * Code 6, which BillingClient.disconnectedResult also gives while connecting or connected.
     */
    @JvmField val ERROR = result(6, "An internal error occurred.")
}
