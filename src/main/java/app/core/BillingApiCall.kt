/*
 * A single Retrofit call that registers a purchase query with the server. The Response wrapper
 * hands error codes back to the caller rather than throwing.
 */
package app.core

import com.tordevio.almetra.ui.sub.data.network.PurchaseResponse
import com.tordevio.almetra.ui.sub.data.network.server.PurchaseQuery
import retrofit2.http.Body
import retrofit2.http.POST

/** Registers a Play purchase with the app server. */
interface BillingApiCall {
    @POST("api/subscription/register")
    suspend fun register(@Body query: PurchaseQuery): retrofit2.Response<PurchaseResponse>
}
