/*
 * Builds one shared OkHttp client and two Retrofit instances on top of it. All three are lazy, so
 * none is created until a call first needs it.
 */
package app.core

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The app server clients. The base URL is the setting `server` (system property almetra.server,
 * else app_config.properties), read when the clients are first built. Every call resolves hosts
 * through DnsOverHttpsResolver (system DNS first, DNS over HTTPS as fallback), carries the signed
 * crypto params (CryptoParams) and the signed-in user's authorization as headers, and reports its
 * stages through HttpEventListener.
 */
object ApiClients {
    /** The signed-in user's server token, sent as the Authorization header while set. */
    @Volatile
    @JvmStatic
    var authorization: String? = null

    val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .dns(DnsOverHttpsResolver())
            .eventListenerFactory { HttpEventListener() }
            .addInterceptor(Interceptor { chain ->
                val builder = chain.request().newBuilder()
                // The signed params are rebuilt for every request, so each call carries fresh
                // headers rather than values fixed when the client was built.
                CryptoParams.buildSignedParams().forEach { (name, value) -> builder.header(name, value) }
                // The token is read from the volatile field on every request. Setting or clearing
                // it affects the next call without rebuilding the client, and while it is null no
                // Authorization header is sent.
                authorization?.let { builder.header("Authorization", it) }
                chain.proceed(builder.build())
            })
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Both Retrofit instances share this one Moshi converter, made from ChatApi's JSON setup.
     */
    private val converter by lazy { MoshiConverterFactory.create(ChatApi.jsonConverter) }

    val primaryRetrofit: Retrofit by lazy {
        // The server setting must be a valid base URL ending in a slash, or Retrofit's builder
        // throws on first access.
        Retrofit.Builder().baseUrl(ConfigManager.setting("server")).client(okHttpClient)
            .addConverterFactory(converter).build()
    }

    /** The same server on its own Retrofit instance, for the subscription-info service. */
    val secondaryRetrofit: Retrofit by lazy {
        Retrofit.Builder().baseUrl(ConfigManager.setting("server")).client(okHttpClient)
            .addConverterFactory(converter).build()
    }
}
