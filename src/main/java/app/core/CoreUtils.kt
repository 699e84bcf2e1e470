/*
 * Builds API services on a given Retrofit client; every type other than AccountApi goes through
 * retrofit.create, which requires an interface.
 */
package app.core

import retrofit2.Retrofit

object CoreUtils {
    /** A service on the given client; AccountApi comes as AccountApiImpl, which also holds subsService. */
    @JvmStatic
    fun <T> createService(retrofit: Retrofit, service: Class<T>): T =
        if (service == AccountApi::class.java) service.cast(AccountApiImpl(retrofit)) else retrofit.create(service)
}
