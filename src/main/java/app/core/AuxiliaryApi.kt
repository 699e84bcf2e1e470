/*
 * A single Retrofit GET for subscription info. The Response wrapper passes HTTP error codes to the
 * caller instead of throwing.
 */
package app.core

import com.tordevio.almetra.premium.sub.model.ServerSubsResponse
import retrofit2.http.GET

/** The app server's subscription-info endpoint (secondary client). */
interface AuxiliaryApi {
    @GET("api/subscription/info")
    suspend fun getSubsInfo(): retrofit2.Response<ServerSubsResponse>
}
