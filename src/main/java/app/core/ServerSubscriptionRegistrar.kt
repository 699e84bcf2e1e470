/*
 * Registers a Play purchase token with the server and returns the resulting subscription status,
 * while counting how many registrations are in flight. The counter's flow turns true once a call
 * starts. onRequestEnded settles it after each call ends, whether the call succeeded or threw.
 */
package app.core

import com.tordevio.almetra.ui.sub.data.network.server.PurchaseQuery
import kotlinx.coroutines.flow.StateFlow

class ServerSubscriptionRegistrar(
    private val billingApi: BillingApiCall
) : SubscriptionRegistrar {

    private val requestCounter = RequestCounter()
    val requestCountFlow: StateFlow<Boolean> =
        requestCounter.flow

    override suspend fun registerSubscription(
        productId: String,
        purchaseToken: String
    ): SubscriptionStatus {
        val packageName = AppContext.get().packageName
        val query = PurchaseQuery(
            packageName = packageName,
            productId = productId,
            purchaseId = purchaseToken
        )

        // The count is raised before the network call, so observers see the pending state for the
        // whole call.
        val currentPendingCount = requestCounter.count.incrementAndGet()
        logDebug("RequestCounter", "Pending Server Requests: $currentPendingCount")
        if (currentPendingCount <= 0) {
            logDebug("RequestCounter", "Unexpectedly low request count after new request: $currentPendingCount")
            requestCounter.mutableFlow.value = false
        } else {
            requestCounter.mutableFlow.value = true
        }

        val apiCallResult = try {
            val response = billingApi.register(query)

            val responseBody = response.body()

            // A successful response with a body is converted and stamped with the requested
            // productId. Any other response, including a successful one with an empty body, throws
            // after its code is logged.
            if (response.isSuccessful && responseBody != null) {
                responseBody.toSubscriptionStatus().also {
                    it.productId = productId
                }
            } else {
                val errorCode = response.raw().code
                val errorMessage = response.errorBody()?.string()
                logDebug("RemoteServerFunction", "调用API 失败 (Error code: $errorCode) - $errorMessage")

                throw Exception("Failed to register subscription")
            }

        } finally {

            requestCounter.onRequestEnded()
        }
        return apiCallResult
    }
}
