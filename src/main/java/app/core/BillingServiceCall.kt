/*
 * Runs one blocking request to the billing service as a Callable for BillingClient.submit. Query
 * results go to their listener from the worker thread. Product ids are sent in chunks and the
 * details are collected; owned purchases are fetched page by page using a continuation token. A
 * failure ends the loop.
 */
package app.core

import android.os.Bundle
import com.android.billingclient.api.Purchase
import org.json.JSONException
import java.util.concurrent.Callable

/**
 * Play Billing: one call to the billing service on the client's executor.
 * kind 0: (ProductDetailsQuery, ProductDetailsResponseListener) queries product details;
 * kind 1: (productId, productType) asks for a buy intent and returns the service's bundle;
 * kind 2: (product type, PurchasesResponseListener) queries the owned purchases.
 */
class BillingServiceCall(
    private val client: BillingClient,
    private val first: Any,
    private val second: Any,
    private val kind: Int
) : Callable<Any?> {

    override fun call(): Any? = when (kind) {
        0 -> queryProductDetails(first as ProductDetailsQuery, second as ProductDetailsResponseListener)
        // Kind 1 is the only one that returns a value, which is the service's bundle. The other
        // kinds report through their listener and return Unit.
        1 -> client.service!!.getBuyIntent(3, client.context.packageName, first as String, second as String, null)
        else -> queryPurchases(first as String, second as PurchasesResponseListener)
    }

    private fun result(code: Int, message: String): BillingResult {
        val builder = BillingResult.newBuilder()
        builder.responseCode = code
        builder.debugMessage = message
        return builder.build()
    }

    private fun queryProductDetails(query: ProductDetailsQuery, listener: ProductDetailsResponseListener) {
        val details = ArrayList<ProductDetails>()
        var billingResult = BillingResults.OK
        val ids = query.productList.map { it.productId }
        // The service takes at most 20 ids per request.
        for (chunk in ids.chunked(20)) {
            val skus = Bundle()
            skus.putStringArrayList("ITEM_ID_LIST", ArrayList(chunk))
            val extra = Bundle()
            extra.putString("playBillingLibraryVersion", client.libraryVersion)
            extra.putString("SKU_DETAILS_RESPONSE_FORMAT", "PRODUCT_DETAILS")
            val reply = try {
                client.service!!.getSkuDetails(17, client.context.packageName, query.productType, skus, extra)
            } catch (e: Exception) {
                BillingServiceLog.verbose("BillingClient", "queryProductDetailsAsync got a remote exception (try to reconnect). $e")
                // A binder failure is reported as a lost connection, and details from earlier
                // chunks are still passed on.
                billingResult = BillingResults.SERVICE_DISCONNECTED
                break
            }
            // A reply without DETAILS_LIST is a failure. Its own code is used if it is non-zero;
            // otherwise the result is code 6, even when the service said 0.
            if (!reply.containsKey("DETAILS_LIST")) {
                val code = BillingServiceLog.getResponseCode(reply, "BillingClient")
                billingResult = if (code != 0) result(code, BillingServiceLog.getDebugMessage(reply, "BillingClient"))
                else result(6, "Item is unavailable for purchase.")
                break
            }
            try {
                for (json in reply.getStringArrayList("DETAILS_LIST") ?: arrayListOf()) details.add(ProductDetails(json))
            } catch (e: JSONException) {
                // One bad JSON entry ends the query, and entries already parsed stay in the list
                // passed to the listener.
                billingResult = result(6, "Error trying to decode SkuDetails.")
                break
            }
        }
        listener.onProductDetailsResponse(billingResult, details)
    }

    private fun queryPurchases(productType: String, listener: PurchasesResponseListener) {
        val purchases = ArrayList<Purchase>()
        // Null for the first page. Each reply supplies the next token, and a null or empty token
        // ends the loop.
        var continuationToken: String? = null
        do {
            val extra = Bundle()
            extra.putString("playBillingLibraryVersion", client.libraryVersion)
            val reply = try {
                client.service!!.getPurchases(9, client.context.packageName, productType, continuationToken, extra)
            } catch (e: Exception) {
                BillingServiceLog.verbose("BillingClient", "Got exception trying to get purchases: $e; try to reconnect")
                // On any failure the listener gets the empty list, even if earlier pages
                // succeeded.
                listener.onQueryPurchasesResponse(BillingResults.SERVICE_DISCONNECTED, RegularImmutableList.EMPTY)
                return
            }
            val code = BillingServiceLog.getResponseCode(reply, "BillingClient")
            if (code != 0) {
                listener.onQueryPurchasesResponse(result(code, BillingServiceLog.getDebugMessage(reply, "BillingClient")), RegularImmutableList.EMPTY)
                return
            }
            // A page with no purchase list adds nothing instead of failing the query.
            purchases.addAll(BillingServiceLog.getPurchases(reply) ?: emptyList())
            continuationToken = reply.getString("INAPP_CONTINUATION_TOKEN")
        } while (!continuationToken.isNullOrEmpty())
        // Reached only after the last page, with the purchases from every page.
        listener.onQueryPurchasesResponse(BillingResults.OK, purchases)
    }
}
