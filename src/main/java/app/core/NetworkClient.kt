/*
 * Returns the primary Retrofit instance held by ApiClients.
 */
package app.core

/** The app server client the session code builds its services on. */
object NetworkClient {
    @JvmStatic
    fun instance(): retrofit2.Retrofit = ApiClients.primaryRetrofit
}
