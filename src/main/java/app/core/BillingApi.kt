/*
 * Retrofit endpoints for the user's subscription records on the server. The functions return
 * bodies directly, so a reply outside 2xx is thrown as an HttpException rather than returned.
 */
package app.core

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The app server's subscription records of the signed-in user. */
interface BillingApi {
    /** The user's subscriptions as the server currently rates them. */
    @GET("api/subscription/status")
    suspend fun status(): List<SubscriptionStatus>

    /** The purchase records the server holds for the user. */
    @GET("api/subscription/purchases")
    suspend fun getSubscriptionStatus(): List<SubscriptionStatus>

    /** Corrected records (active flag and token) after matching them with Play purchases. */
    @POST("api/subscription/update")
    suspend fun update(@Body statuses: List<SubscriptionStatus>)

    /**
     * Posts the given statuses to the sync endpoint. Like update, it returns nothing and signals
     * failure only by throwing.
     */
    @POST("api/subscription/sync")
    suspend fun syncPurchases(@Body statuses: List<SubscriptionStatus>)
}
