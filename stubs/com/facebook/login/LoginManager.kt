package com.facebook.login

// Stands in for the Facebook Login SDK (com.facebook.login.LoginManager and its result types):
// a sign-in answers for the account set in `signedInAccount` (a test or the start command
// chooses it) with an access token made from that account, or a cancellation when none is set,
// or an error when `failure` is set.

import android.app.Activity
import java.util.UUID

class AccessToken(val token: String, val userId: String)

class LoginResult(val accessToken: AccessToken)

class FacebookException(message: String) : RuntimeException(message)

interface FacebookCallback<T> {
    fun onSuccess(result: T)
    fun onCancel()
    fun onError(error: FacebookException)
}

class LoginManager private constructor() {
    private var callback: FacebookCallback<LoginResult>? = null

    fun registerCallback(callback: FacebookCallback<LoginResult>) {
        this.callback = callback
    }

    fun unregisterCallback() {
        callback = null
    }

    fun logIn(activity: Activity, permissions: Collection<String>) {
        // Answers synchronously, before logIn returns, or not at all without a callback; the SDK
        // shows its login screen and delivers the result later via CallbackManager.
        val cb = callback ?: return
        val account = signedInAccount
        when {
            failure != null -> cb.onError(FacebookException(failure!!))
            account == null -> cb.onCancel()
            else -> cb.onSuccess(LoginResult(AccessToken("fb." + UUID.nameUUIDFromBytes(account.toByteArray()), account)))
        }
    }

    companion object {
        @JvmStatic
        var signedInAccount: String? = null

        @JvmStatic
        var failure: String? = null

        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }
}
