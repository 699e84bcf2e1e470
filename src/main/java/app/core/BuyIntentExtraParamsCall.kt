/*
 * A blocking service request for a buy intent, meant to run as a Callable on the client's pool. It
 * passes the extra-parameters bundle to the service as given.
 */
package app.core

import android.os.Bundle
import java.util.concurrent.Callable

/** Play Billing: asks the billing service for a buy intent with the purchase's extra parameters. */
class BuyIntentExtraParamsCall(
    private val client: BillingClient,
    private val apiVersion: Int,
    private val productId: String,
    private val productType: String,
    @Suppress("unused") private val params: BillingFlowParams,
    private val extraParams: Bundle
) : Callable<Bundle> {
    /**
     * The caller chooses apiVersion, and the bundle the service returns is the call's result.
     */
    override fun call(): Bundle = client.service!!.getBuyIntentExtraParams(
        apiVersion, client.context.packageName, productId, productType, null, extraParams
    )
}
