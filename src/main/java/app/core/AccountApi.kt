/*
 * Declares the Retrofit account endpoints and an implementation that hands every account call to a
 * Retrofit-made proxy of the same interface. Login and bind post a body the caller builds, and
 * logout posts nothing. The implementation also exposes the subscription-info service, which is
 * created from the secondary client.
 */
package app.core

import com.tordevio.almetra.account.model.BindResponse
import com.tordevio.almetra.account.model.LoginResponse
import com.tordevio.almetra.account.model.LogoutResponse
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.POST

/** The app server's account endpoints; the bodies are PlatformUserInfo JSON. */
interface AccountApi {
    @POST("api/account/login")
    suspend fun login(@Body body: RequestBody): retrofit2.Response<LoginResponse>

    @POST("api/account/bind")
    suspend fun bind(@Body body: RequestBody): retrofit2.Response<BindResponse>

    @POST("api/account/logout")
    suspend fun logout(): retrofit2.Response<LogoutResponse>
}

/** AccountApi on the given client, with the subscription-info service beside it. */
class AccountApiImpl(retrofit: Retrofit) : AccountApi by retrofit.create(AccountApi::class.java) {
    val subsService: dagger.Lazy<AuxiliaryApi> = object : dagger.Lazy<AuxiliaryApi> {
        // The service is built on the first get() and reused after that, so the secondary Retrofit
        // client is not touched until something asks for it.
        private val service by lazy { ApiClients.secondaryRetrofit.create(AuxiliaryApi::class.java) }
        override fun get(): AuxiliaryApi = service
    }
}
