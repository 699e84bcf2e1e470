/*
 * Keeps the app id, the logged-in user id and an open flag in memory; unlike the Intercom SDK,
 * present() shows no messenger and nothing reaches Intercom's servers.
 */
package io.intercom.android.sdk

// Stands in for the Intercom messenger SDK (io.intercom.android.sdk): initialize, the client,
// identified-user login and present(). Nothing is sent; the client keeps the app id, the user it
// was logged in with and whether the messenger is open.

import android.app.Application
import io.intercom.android.sdk.identity.Registration

class IntercomError(val errorMessage: String)

interface IntercomStatusCallback {
    fun onSuccess()
    fun onFailure(intercomError: IntercomError)
}

class UserAttributes private constructor(val custom: Map<String, Any?>) {
    class Builder {
        private val custom = LinkedHashMap<String, Any?>()
        fun withCustomAttribute(name: String, value: Any?): Builder = apply { custom[name] = value }
        fun build(): UserAttributes = UserAttributes(custom)
    }
}

class Intercom private constructor(val application: Application, val appId: String) {
    var userId: String? = null
        private set
    var messengerOpen = false
        private set

    /**
     * Calls back at once and drops the registration's attributes, while the SDK sends both the id
     * and the attributes to Intercom.
     */
    fun loginIdentifiedUser(registration: Registration, callback: IntercomStatusCallback) {
        val id = registration.userId
        if (id.isNullOrEmpty()) {
            callback.onFailure(IntercomError("no user id"))
        } else {
            userId = id
            callback.onSuccess()
        }
    }

    fun present() {
        messengerOpen = true
    }

    companion object {
        private var client: Intercom? = null

        @JvmStatic
        fun initialize(application: Application, apiKey: String, appId: String) {
            if (client == null) client = Intercom(application, appId)
        }

        @JvmStatic
        fun client(): Intercom = client ?: throw IllegalStateException("Intercom is not initialized")
    }
}
