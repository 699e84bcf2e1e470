/*
 * Queries product details in chunks of ids through the billing service, and call always returns
 * null. The listener gets either every chunk's details with OK, or the first failure with a null
 * list; after a failure, the remaining chunks are not sent.
 */
package app.core

import android.os.Bundle
import com.android.billingclient.api.SkuDetails
import org.json.JSONException
import java.util.concurrent.Callable

/** Play Billing: the legacy SkuDetails query on the client's executor. */
class SkuDetailsCall(
    private val client: BillingClient,
    private val skuType: String?,
    private val skuList: List<String>,
    private val listener: SkuDetailsResponseListener
) : Callable<Any?> {
    override fun call(): Any? {
        val details = ArrayList<SkuDetails>()
        // The service takes at most 20 ids per request.
        for (chunk in skuList.chunked(20)) {
            val skus = Bundle()
            skus.putStringArrayList("ITEM_ID_LIST", ArrayList(chunk))
            val extra = Bundle()
            extra.putString("playBillingLibraryVersion", client.libraryVersion)
            val reply = try {
                // A null service or skuType throws inside the try, so it is reported as
                // SERVICE_DISCONNECTED, the same as a remote failure.
                client.service!!.getSkuDetails(3, client.context.packageName, skuType!!, skus, extra)
            } catch (e: Exception) {
                BillingServiceLog.verbose("BillingClient", "querySkuDetailsAsync got a remote exception (try to reconnect). $e")
                listener.onSkuDetailsResponse(BillingResults.SERVICE_DISCONNECTED, null)
                return null
            }
            if (!reply.containsKey("DETAILS_LIST")) {
                val code = BillingServiceLog.getResponseCode(reply, "BillingClient")
                val builder = BillingResult.newBuilder()
                // A reply that has neither the list nor a nonzero code is reported as code 6 with
                // the unavailable message.
                builder.responseCode = if (code != 0) code else 6
                builder.debugMessage = if (code != 0) BillingServiceLog.getDebugMessage(reply, "BillingClient") else "Item is unavailable for purchase."
                listener.onSkuDetailsResponse(builder.build(), null)
                return null
            }
            try {
                // A missing list counts as empty. One malformed entry fails the whole query, and
                // details already gathered are dropped.
                for (json in reply.getStringArrayList("DETAILS_LIST") ?: arrayListOf()) details.add(SkuDetails(json))
            } catch (e: JSONException) {
                listener.onSkuDetailsResponse(BillingResults.ERROR, null)
                return null
            }
        }
        listener.onSkuDetailsResponse(BillingResults.OK, details)
        return null
    }
}
